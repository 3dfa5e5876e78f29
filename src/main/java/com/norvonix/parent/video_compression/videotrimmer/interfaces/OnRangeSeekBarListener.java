package com.norvonix.parent.video_compression.videotrimmer.interfaces;

import com.norvonix.parent.video_compression.videotrimmer.view.RangeSeekBarView;

/**
 * Callback for the {@link com.norvonix.parent.video_compression.videotrimmer.view.RangeSeekBarView} that will be called during \
 * the different actions performed in the range seek bar
 *
 */
public interface OnRangeSeekBarListener {

    /**
     * Each callback passes the source bar with an index and value, so one listener can serve
     * several bars and tell them apart.
     */
    void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeek(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStart(RangeSeekBarView rangeSeekBarView, int index, float value);

    void onSeekStop(RangeSeekBarView rangeSeekBarView, int index, float value);
}
