// Stand-in for the QuickSideBar library (com.bigkoo.quicksidebar): told which letter of the bar
// is under the finger, and when the finger touches or leaves the bar.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {
    /** letter at position in the bar's list; y is the letter's centre within the bar. */
    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
