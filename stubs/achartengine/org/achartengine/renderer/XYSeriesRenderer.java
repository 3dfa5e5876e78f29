// Stand-in for AChartEngine (org.achartengine.renderer.XYSeriesRenderer): how one line series is
// drawn (line width, point marks).
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * Only POINT and CIRCLE exist in PointStyle here; AChartEngine's also has X, TRIANGLE, SQUARE and
 * DIAMOND.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

    private PointStyle mPointStyle = PointStyle.POINT;
    private boolean mFillPoints;
    private float mLineWidth = 1;

    public PointStyle getPointStyle() {
        return mPointStyle;
    }

    public void setPointStyle(PointStyle style) {
        mPointStyle = style;
    }

    public boolean isFillPoints() {
        return mFillPoints;
    }

    public void setFillPoints(boolean fill) {
        mFillPoints = fill;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }
}
