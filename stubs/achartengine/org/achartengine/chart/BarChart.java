// Stand-in for AChartEngine (org.achartengine.chart.BarChart): one bar per point, centred on its
// x, from the X axis (or 0) up to y, side by side when there are several series; values shown
// above the bars if the series renderer asks.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {

    /**
     * Only the default side-by-side type exists in this stub, while AChartEngine also offers
     * stacked bars.
     */
    public enum Type {
        DEFAULT
    }

    private final Type mType;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
        // The type is stored here but never read when drawing, so every bar chart draws side by
        // side.
        mType = type;
    }

    /** Left edge and width of bar (series s, x) on screen, in out[0] and out[1]. */
    private void barBounds(int s, double x, float[] out) {
        int seriesCount = Math.max(1, mDataset.getSeriesCount());
        float unit = (float) (mPlot.width() / (mMaxX - mMinX));
        float group = (float) (unit / (1 + mRenderer.getBarSpacing()));
        float width = group / seriesCount;
        out[0] = toScreenX(x) - group / 2f + s * width;
        out[1] = width;
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint) {
        float[] bounds = new float[2];
        float base = toScreenY(Math.max(mMinY, Math.min(mMaxY, 0)));
        for (int s = 0; s < mDataset.getSeriesCount() && s < mRenderer.getSeriesRendererCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            SimpleSeriesRenderer r = mRenderer.getSeriesRendererAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double y = series.getY(i);
                if (Double.isNaN(y)) {
                    continue;
                }
                barBounds(s, series.getX(i), bounds);
                float top = toScreenY(y);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(r.getColor());
                canvas.drawRect(bounds[0], Math.min(top, base), bounds[0] + bounds[1], Math.max(top, base), paint);
                if (r.isDisplayChartValues()) {
                    paint.setTextSize(r.getChartValuesTextSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format(y), bounds[0] + bounds[1] / 2f, Math.min(top, base) - 4, paint);
                }
            }
        }
    }

    @Override
    public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
        float[] bounds = new float[2];
        float base = toScreenY(Math.max(mMinY, Math.min(mMaxY, 0)));
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                if (Double.isNaN(series.getY(i))) {
                    continue;
                }
                barBounds(s, series.getX(i), bounds);
                float top = toScreenY(series.getY(i));
                if (x >= bounds[0] && x <= bounds[0] + bounds[1]
                        && y >= Math.min(top, base) && y <= Math.max(top, base)) {
                    return new SeriesSelection(i);
                }
            }
        }
        return null;
    }
}
