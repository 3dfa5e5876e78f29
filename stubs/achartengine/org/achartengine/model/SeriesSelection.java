// Stand-in for AChartEngine (org.achartengine.model.SeriesSelection): the point under the last
// touch of a chart view.
package org.achartengine.model;

public class SeriesSelection {

    private final int mPointIndex;

    public SeriesSelection(int pointIndex) {
        mPointIndex = pointIndex;
    }

    public int getPointIndex() {
        return mPointIndex;
    }
}
