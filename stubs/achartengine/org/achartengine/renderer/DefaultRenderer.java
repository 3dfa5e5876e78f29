// Stand-in for AChartEngine (org.achartengine.renderer.DefaultRenderer): the settings of a chart
// as a whole (title, labels, legend, background, margins, pie start angle) and its series
// renderers. Zoom buttons and clicks are stored only: the stand-in's charts do not zoom, and a
// chart view always reports the touched point.
package org.achartengine.renderer;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer implements Serializable {

    private String mChartTitle = "";
    private float mChartTitleTextSize = 15;
    private float mLabelsTextSize = 10;
    private int mLabelsColor = Color.LTGRAY;
    private float mLegendTextSize = 12;
    private int mLegendHeight;
    private boolean mShowLegend = true;
    private int mBackgroundColor;
    private boolean mApplyBackgroundColor;
    private int mAxesColor = Color.LTGRAY;
    private int[] mMargins = new int[]{20, 30, 10, 20};
    private float mStartAngle;
    private boolean mDisplayValues;
    private boolean mZoomButtonsVisible;
    private boolean mClickEnabled;
    private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();

    public String getChartTitle() {
        return mChartTitle;
    }

    public void setChartTitle(String title) {
        // A null title is stored as the empty string in this stub, so getChartTitle never returns
        // null here, while AChartEngine keeps the title as given, null included.
        mChartTitle = title == null ? "" : title;
    }

    public float getChartTitleTextSize() {
        return mChartTitleTextSize;
    }

    public void setChartTitleTextSize(float textSize) {
        mChartTitleTextSize = textSize;
    }

    public float getLabelsTextSize() {
        return mLabelsTextSize;
    }

    public void setLabelsTextSize(float textSize) {
        mLabelsTextSize = textSize;
    }

    public int getLabelsColor() {
        return mLabelsColor;
    }

    public void setLabelsColor(int color) {
        mLabelsColor = color;
    }

    public float getLegendTextSize() {
        return mLegendTextSize;
    }

    public void setLegendTextSize(float textSize) {
        mLegendTextSize = textSize;
    }

    public int getLegendHeight() {
        return mLegendHeight;
    }

    public void setLegendHeight(int height) {
        mLegendHeight = height;
    }

    public boolean isShowLegend() {
        return mShowLegend;
    }

    public void setShowLegend(boolean showLegend) {
        mShowLegend = showLegend;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public boolean isApplyBackgroundColor() {
        return mApplyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        mApplyBackgroundColor = apply;
    }

    public int getAxesColor() {
        return mAxesColor;
    }

    public void setAxesColor(int color) {
        mAxesColor = color;
    }

    /** top, left, bottom, right, in pixels. */
    public int[] getMargins() {
        return mMargins;
    }

    public void setMargins(int[] margins) {
        mMargins = margins;
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    /** Degrees, clockwise from three o'clock, where the first pie slice starts. */
    public void setStartAngle(float startAngle) {
        mStartAngle = startAngle;
    }

    public boolean isDisplayValues() {
        return mDisplayValues;
    }

    /** Pie labels show each slice's value after its category. */
    public void setDisplayValues(boolean display) {
        mDisplayValues = display;
    }

    public void setZoomButtonsVisible(boolean visible) {
        mZoomButtonsVisible = visible;
    }

    public void setClickEnabled(boolean enabled) {
        mClickEnabled = enabled;
    }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        mRenderers.add(renderer);
    }

    public void removeAllRenderers() {
        mRenderers.clear();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return mRenderers.get(index);
    }

    public int getSeriesRendererCount() {
        return mRenderers.size();
    }
}
