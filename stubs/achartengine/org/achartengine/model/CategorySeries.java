// Stand-in for AChartEngine (org.achartengine.model.CategorySeries): named values, one per
// category, as a pie chart draws them.
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CategorySeries implements Serializable {

    private final String mTitle;
    private final List<String> mCategories = new ArrayList<String>();
    private final List<Double> mValues = new ArrayList<Double>();

    public CategorySeries(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    /** Adds a value whose category is its number in the series. */
    public synchronized void add(double value) {
        add(String.valueOf(mCategories.size()), value);
    }

    public synchronized void add(String category, double value) {
        mCategories.add(category);
        mValues.add(value);
    }

    public synchronized void clear() {
        mCategories.clear();
        mValues.clear();
    }

    public synchronized int getItemCount() {
        return mCategories.size();
    }

    public synchronized String getCategory(int index) {
        return mCategories.get(index);
    }

    public synchronized double getValue(int index) {
        return mValues.get(index);
    }

    /** The values as an XY series: value i at x = i + 1. */
    public synchronized XYSeries toXYSeries() {
        XYSeries xy = new XYSeries(mTitle);
        for (int i = 0; i < mValues.size(); i++) {
            xy.add(i + 1, mValues.get(i));
        }
        return xy;
    }
}
