package com.norvonix.parent.video_compression.videotrimmer.interfaces;

/**
 * a callback to inform current media process position
 *
 */
public interface OnProgressVideoListener {

    /**
     * Receives the current position as time against max, plus a float scale.
     */
    void updateProgress(int time, int max, float scale);
}
