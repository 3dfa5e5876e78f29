package com.norvonix.parent.video_compression.videotrimmer.interfaces;

/**
 * Callback about media prepared
 *
 */
public interface OnK4LVideoListener {

    /**
     * Takes no arguments; implementers read any media state from their own references.
     */
    void onVideoPrepared();
}
