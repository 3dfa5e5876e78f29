// Stand-in for AChartEngine (org.achartengine.renderer.XYMultipleSeriesRenderer): the settings of
// an XY (bar or line) chart: axis ranges and titles, label counts, custom X text labels, colours,
// bar spacing. Pan and zoom limits are stored only: the stand-in's charts do not pan or zoom.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps one X range and one Y range, with NaN meaning unset, where AChartEngine keeps a range per
 * scale; the orientation is stored but never read, and only HORIZONTAL exists here, not
 * AChartEngine's VERTICAL.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

    /** HORIZONTAL is the ordinary layout: X along the bottom, Y up the left side. */
    public enum Orientation {
        HORIZONTAL
    }

    private Orientation mOrientation = Orientation.HORIZONTAL;
    private String mXTitle = "";
    private String mYTitle = "";
    private float mAxisTitleTextSize = 12;
    private double mXAxisMin = Double.NaN;
    private double mXAxisMax = Double.NaN;
    private double mYAxisMin = Double.NaN;
    private double mYAxisMax = Double.NaN;
    private int mXLabels = 5;
    private int mYLabels = 5;
    private float mXLabelsAngle;
    private int mXLabelsColor = Color.LTGRAY;
    private final Map<Integer, Integer> mYLabelsColor = new HashMap<Integer, Integer>();
    private Paint.Align mYLabelsAlign = Paint.Align.RIGHT;
    private final TreeMap<Double, String> mXTextLabels = new TreeMap<Double, String>();
    private double mBarSpacing;
    private int mMarginsColor;
    private boolean mMarginsColorSet;
    private double[] mPanLimits;
    private double[] mZoomLimits;
    private float mPointSize = 3;
    private boolean mShowCustomTextGrid;
    private boolean mShowGridY;
    private float mChartValuesTextSize = 10;

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    public String getXTitle() {
        return mXTitle;
    }

    public void setXTitle(String title) {
        mXTitle = title == null ? "" : title;
    }

    public String getYTitle() {
        return mYTitle;
    }

    public void setYTitle(String title) {
        mYTitle = title == null ? "" : title;
    }

    public float getAxisTitleTextSize() {
        return mAxisTitleTextSize;
    }

    public void setAxisTitleTextSize(float textSize) {
        mAxisTitleTextSize = textSize;
    }

    public double getXAxisMin() {
        return mXAxisMin;
    }

    public void setXAxisMin(double min) {
        mXAxisMin = min;
    }

    public double getXAxisMax() {
        return mXAxisMax;
    }

    public void setXAxisMax(double max) {
        mXAxisMax = max;
    }

    public double getYAxisMin() {
        return mYAxisMin;
    }

    public void setYAxisMin(double min) {
        mYAxisMin = min;
    }

    public double getYAxisMax() {
        return mYAxisMax;
    }

    public void setYAxisMax(double max) {
        mYAxisMax = max;
    }

    public int getXLabels() {
        return mXLabels;
    }

    /** The number of numeric X labels; 0 leaves only the custom text labels. */
    public void setXLabels(int xLabels) {
        mXLabels = xLabels;
    }

    public int getYLabels() {
        return mYLabels;
    }

    public void setYLabels(int yLabels) {
        mYLabels = yLabels;
    }

    public float getXLabelsAngle() {
        return mXLabelsAngle;
    }

    public void setXLabelsAngle(float angle) {
        mXLabelsAngle = angle;
    }

    public int getXLabelsColor() {
        return mXLabelsColor;
    }

    public void setXLabelsColor(int color) {
        mXLabelsColor = color;
    }

    public int getYLabelsColor(int scale) {
        Integer c = mYLabelsColor.get(scale);
        return c == null ? Color.LTGRAY : c;
    }

    public void setYLabelsColor(int scale, int color) {
        mYLabelsColor.put(scale, color);
    }

    public Paint.Align getYLabelsAlign() {
        return mYLabelsAlign;
    }

    public void setYLabelsAlign(Paint.Align align) {
        mYLabelsAlign = align;
    }

    public void addXTextLabel(double x, String text) {
        mXTextLabels.put(x, text);
    }

    public TreeMap<Double, String> getXTextLabels() {
        return mXTextLabels;
    }

    public double getBarSpacing() {
        return mBarSpacing;
    }

    /** The gap between bars, as a share of a bar's width. */
    public void setBarSpacing(double spacing) {
        mBarSpacing = spacing;
    }

    public boolean isMarginsColorSet() {
        return mMarginsColorSet;
    }

    public int getMarginsColor() {
        return mMarginsColor;
    }

    public void setMarginsColor(int color) {
        mMarginsColor = color;
        mMarginsColorSet = true;
    }

    public void setPanLimits(double[] panLimits) {
        mPanLimits = panLimits;
    }

    public void setZoomLimits(double[] zoomLimits) {
        mZoomLimits = zoomLimits;
    }

    public float getPointSize() {
        return mPointSize;
    }

    public void setPointSize(float size) {
        mPointSize = size;
    }

    public boolean isShowCustomTextGrid() {
        return mShowCustomTextGrid;
    }

    /** Vertical grid lines at the custom X text labels. */
    public void setShowCustomTextGrid(boolean show) {
        mShowCustomTextGrid = show;
    }

    public boolean isShowGridY() {
        return mShowGridY;
    }

    /** Horizontal grid lines at the Y labels. */
    public void setShowGridY(boolean show) {
        mShowGridY = show;
    }

    public float getChartValuesTextSize() {
        return mChartValuesTextSize;
    }

    public void setChartValuesTextSize(float textSize) {
        mChartValuesTextSize = textSize;
    }
}
