// Stand-in for the LAME MP3 encoder wrapper (com.pocketdigi.utils.FLameUtils). There is no native
// LAME library here, so raw PCM is not encoded: raw2mp3 passes the recording through, copying the
// raw file's bytes to the mp3 path, and answers false only when they cannot be read or written.
package com.pocketdigi.utils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class FLameUtils {

    private final int mNumChannels;
    private final int mSampleRate;
    private final int mBitrate;

    public FLameUtils(int numChannels, int sampleRate, int bitrate) {
        mNumChannels = numChannels;
        mSampleRate = sampleRate;
        mBitrate = bitrate;
    }

    /** Would encode the raw PCM file into an MP3 file; copies it unchanged. */
    public boolean raw2mp3(String rawPath, String mp3Path) {
        try {
            Files.copy(Paths.get(rawPath), Paths.get(mp3Path), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
