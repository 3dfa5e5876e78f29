// Stand-in for the LAME MP3 encoder wrapper (com.pocketdigi.utils.FLameUtils). There is no native
// LAME library here, so raw PCM is not encoded: raw2mp3 writes nothing and answers false.
package com.pocketdigi.utils;

public class FLameUtils {

    private final int mNumChannels;
    private final int mSampleRate;
    private final int mBitrate;

    public FLameUtils(int numChannels, int sampleRate, int bitrate) {
        mNumChannels = numChannels;
        mSampleRate = sampleRate;
        mBitrate = bitrate;
    }

    /** Would encode the raw PCM file into an MP3 file; false: no encoder. */
    public boolean raw2mp3(String rawPath, String mp3Path) {
        return false;
    }
}
