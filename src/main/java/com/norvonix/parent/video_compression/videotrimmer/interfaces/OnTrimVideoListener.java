package com.norvonix.parent.video_compression.videotrimmer.interfaces;

import android.net.Uri;

/**
 * Callback listener for the events produced while trimming a media file.
 *
 */
public interface OnTrimVideoListener {

    void onTrimStarted();

    /**
     * Receives the result as a Uri; error text arrives through onError.
     */
    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
