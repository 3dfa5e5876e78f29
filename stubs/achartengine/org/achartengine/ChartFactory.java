// Stand-in for AChartEngine (org.achartengine.ChartFactory): makes the view for a pie, bar or line
// chart over the given data and renderer. The view keeps both, so later changes to them show on
// the next repaint.
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

    private ChartFactory() {
    }

    public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
        // This stub checks only for nulls; AChartEngine also rejects a pie whose number of
        // categories differs from its number of series renderers.
        if (dataset == null || renderer == null) {
            throw new IllegalArgumentException("Dataset and renderer should be not null");
        }
        return new GraphicalView(context, new PieChart(dataset, renderer));
    }

    public static GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
                                                XYMultipleSeriesRenderer renderer, BarChart.Type type) {
        checkParameters(dataset, renderer);
        return new GraphicalView(context, new BarChart(dataset, renderer, type));
    }

    public static GraphicalView getLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                 XYMultipleSeriesRenderer renderer) {
        checkParameters(dataset, renderer);
        return new GraphicalView(context, new LineChart(dataset, renderer));
    }

    private static void checkParameters(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        if (dataset == null || renderer == null || dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
            throw new IllegalArgumentException(
                    "Dataset and renderer should be not null and should have the same number of series");
        }
    }
}
