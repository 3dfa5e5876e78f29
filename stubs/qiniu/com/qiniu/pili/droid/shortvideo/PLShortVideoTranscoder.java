// Stand-in for the Qiniu short-video SDK (com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder).
// There is no video codec here, so the file is passed through unchanged: transcode copies the
// source to the destination on a worker thread (reporting progress) and then reports success with
// the destination path, or failure (13 no source video, 14 same source and destination, 15 no
// room to write, 1 any other write error). The size and bitrate asked for are not applied.
// cancelTranscode stops the copy, deletes the partial file and reports cancellation instead.
// Callbacks arrive on the main thread.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PLShortVideoTranscoder {

    private static final int ERROR_NO_VIDEO = 13;
    private static final int ERROR_SAME_PATH = 14;
    private static final int ERROR_NO_SPACE = 15;
    private static final int ERROR_WRITE = 1;

    private final String mSrcFilePath;
    private final String mDstFilePath;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mCancelled;

    public PLShortVideoTranscoder(Context context, String srcFilePath, String dstFilePath) {
        mSrcFilePath = srcFilePath;
        mDstFilePath = dstFilePath;
    }

    /** Starts the copy; false (and no callback) if one of the paths is missing. */
    public boolean transcode(int width, int height, int bitrate, boolean reverse, final PLVideoSaveListener listener) {
        if (mSrcFilePath == null || mDstFilePath == null || listener == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(listener);
            }
        }, "PLShortVideoTranscoder").start();
        return true;
    }

    private void copy(final PLVideoSaveListener listener) {
        File src = new File(mSrcFilePath);
        File dst = new File(mDstFilePath);
        if (!src.isFile()) {
            failed(listener, ERROR_NO_VIDEO);
            return;
        }
        if (src.getAbsoluteFile().equals(dst.getAbsoluteFile())) {
            failed(listener, ERROR_SAME_PATH);
            return;
        }
        File dir = dst.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
            if (dir.getUsableSpace() < src.length()) {
                failed(listener, ERROR_NO_SPACE);
                return;
            }
        }
        long total = Math.max(1, src.length());
        long done = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0 && !mCancelled) {
                out.write(buf, 0, n);
                done += n;
                final float progress = (float) done / total;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgressUpdate(progress);
                    }
                });
            }
        } catch (IOException e) {
            dst.delete();
            failed(listener, ERROR_WRITE);
            return;
        } finally {
            close(in);
            close(out);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCancelled) {
                    dst.delete();
                    listener.onSaveVideoCanceled();
                } else {
                    listener.onSaveVideoSuccess(mDstFilePath);
                }
            }
        });
    }

    /** Stops a running copy; its listener hears onSaveVideoCanceled instead of success. */
    public void cancelTranscode() {
        mCancelled = true;
    }

    private void failed(final PLVideoSaveListener listener, final int code) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSaveVideoFailed(code);
            }
        });
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing more to do with a stream that is done with
            }
        }
    }
}
