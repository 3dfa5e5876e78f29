// Stand-in for AChartEngine (org.achartengine.model.XYSeries): (x, y) points in the order added,
// plus text annotations placed at data coordinates.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Points keep the order they were added in, whereas AChartEngine's XYSeries holds them in a map
 * sorted by X, so getX(i) there is the i-th smallest X.
 */
public class XYSeries implements Serializable {

    private final String mTitle;
    private final int mScaleNumber;
    private final List<double[]> mPoints = new ArrayList<double[]>();
    private final List<String> mAnnotations = new ArrayList<String>();
    private final List<double[]> mAnnotationPoints = new ArrayList<double[]>();

    public XYSeries(String title) {
        this(title, 0);
    }

    public XYSeries(String title, int scaleNumber) {
        mTitle = title;
        mScaleNumber = scaleNumber;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getScaleNumber() {
        return mScaleNumber;
    }

    public synchronized void add(double x, double y) {
        mPoints.add(new double[]{x, y});
    }

    public synchronized int getItemCount() {
        return mPoints.size();
    }

    public synchronized double getX(int index) {
        return mPoints.get(index)[0];
    }

    public synchronized double getY(int index) {
        return mPoints.get(index)[1];
    }

    public synchronized void addAnnotation(String text, double x, double y) {
        mAnnotations.add(text);
        mAnnotationPoints.add(new double[]{x, y});
    }

    public synchronized int getAnnotationCount() {
        return mAnnotations.size();
    }

    public synchronized String getAnnotationAt(int index) {
        return mAnnotations.get(index);
    }

    public synchronized double getAnnotationX(int index) {
        return mAnnotationPoints.get(index)[0];
    }

    public synchronized double getAnnotationY(int index) {
        return mAnnotationPoints.get(index)[1];
    }
}
