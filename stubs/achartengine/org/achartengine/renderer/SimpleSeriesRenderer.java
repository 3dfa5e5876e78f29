// Stand-in for AChartEngine (org.achartengine.renderer.SimpleSeriesRenderer): how one series (or
// one pie slice) is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;

public class SimpleSeriesRenderer implements Serializable {

    private int mColor = Color.BLUE;
    private boolean mHighlighted;
    private boolean mDisplayChartValues;
    private float mChartValuesTextSize = 10;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public boolean isHighlighted() {
        return mHighlighted;
    }

    /** A highlighted pie slice is drawn moved out from the centre. */
    public void setHighlighted(boolean highlighted) {
        mHighlighted = highlighted;
    }

    public boolean isDisplayChartValues() {
        return mDisplayChartValues;
    }

    public void setDisplayChartValues(boolean display) {
        mDisplayChartValues = display;
    }

    public float getChartValuesTextSize() {
        return mChartValuesTextSize;
    }

    public void setChartValuesTextSize(float textSize) {
        mChartValuesTextSize = textSize;
    }
}
