// Stand-in for AChartEngine (org.achartengine.chart.XYChart): the frame of a bar or line chart:
// margins, background, title, axes, numeric and custom text labels, axis titles, grid and legend.
// Subclasses draw the series inside the plot rectangle.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Computes one X range and one Y range shared by every series, whatever its scale number, and has
 * no zoom or pan, where AChartEngine's XYChart can give each scale its own Y axis and range.
 */
public abstract class XYChart extends AbstractChart {

    protected final XYMultipleSeriesDataset mDataset;
    protected final XYMultipleSeriesRenderer mRenderer;
    /** The plot rectangle and the axis ranges of the last draw. */
    protected final RectF mPlot = new RectF();
    protected double mMinX, mMaxX, mMinY, mMaxY;

    protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    protected float toScreenX(double x) {
        return (float) (mPlot.left + (x - mMinX) / (mMaxX - mMinX) * mPlot.width());
    }

    protected float toScreenY(double y) {
        return (float) (mPlot.bottom - (y - mMinY) / (mMaxY - mMinY) * mPlot.height());
    }

    /** The ranges set on the renderer; where one is not set, the data's own. */
    private void computeRanges() {
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double x = series.getX(i), y = series.getY(i);
                if (Double.isNaN(x) || Double.isNaN(y)) {
                    continue;
                }
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
            minY = 0;
            maxY = 1;
        }
        mMinX = Double.isNaN(mRenderer.getXAxisMin()) ? minX : mRenderer.getXAxisMin();
        mMaxX = Double.isNaN(mRenderer.getXAxisMax()) ? maxX : mRenderer.getXAxisMax();
        mMinY = Double.isNaN(mRenderer.getYAxisMin()) ? minY : mRenderer.getYAxisMin();
        mMaxY = Double.isNaN(mRenderer.getYAxisMax()) ? maxY : mRenderer.getYAxisMax();
        if (mMaxX <= mMinX) {
            mMaxX = mMinX + 1;
        }
        if (mMaxY <= mMinY) {
            mMaxY = mMinY + 1;
        }
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        int[] m = mRenderer.getMargins();
        float legend = 0;
        if (mRenderer.isShowLegend()) {
            legend = mRenderer.getLegendHeight() > 0 ? mRenderer.getLegendHeight() : mRenderer.getLegendTextSize() * 2;
        }
        mPlot.set(x + m[1], y + m[0], x + width - m[3], y + height - m[2] - legend);
        computeRanges();

        if (mRenderer.isMarginsColorSet()) {
            paint.setColor(mRenderer.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(mPlot, paint);
        }

        String title = mRenderer.getChartTitle();
        if (title.length() > 0) {
            paint.setColor(mRenderer.getLabelsColor());
            paint.setTextSize(mRenderer.getChartTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, x + width / 2f, y + mRenderer.getChartTitleTextSize(), paint);
        }

        drawLabelsAndGrid(canvas, paint);

        paint.setColor(mRenderer.getAxesColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(mPlot.left, mPlot.bottom, mPlot.right, mPlot.bottom, paint);
        canvas.drawLine(mPlot.left, mPlot.top, mPlot.left, mPlot.bottom, paint);

        paint.setTextSize(mRenderer.getAxisTitleTextSize());
        paint.setColor(mRenderer.getLabelsColor());
        if (mRenderer.getXTitle().length() > 0) {
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mRenderer.getXTitle(), mPlot.centerX(), y + height - legend - 4, paint);
        }
        if (mRenderer.getYTitle().length() > 0) {
            canvas.save();
            float tx = x + mRenderer.getAxisTitleTextSize();
            canvas.rotate(-90, tx, mPlot.centerY());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mRenderer.getYTitle(), tx, mPlot.centerY(), paint);
            canvas.restore();
        }

        canvas.save();
        canvas.clipRect(mPlot);
        drawSeries(canvas, paint);
        drawAnnotations(canvas, paint);
        canvas.restore();

        if (legend > 0) {
            List<String> titles = new ArrayList<String>();
            List<Integer> colors = new ArrayList<Integer>();
            for (int s = 0; s < mDataset.getSeriesCount() && s < mRenderer.getSeriesRendererCount(); s++) {
                titles.add(mDataset.getSeriesAt(s).getTitle());
                colors.add(mRenderer.getSeriesRendererAt(s).getColor());
            }
            drawLegend(canvas, new RectF(x, y + height - legend, x + width, y + height), titles, colors,
                    mRenderer.getLegendTextSize(), mRenderer.getLabelsColor(), paint);
        }
    }

    private void drawLabelsAndGrid(Canvas canvas, Paint paint) {
        float textSize = mRenderer.getLabelsTextSize();
        paint.setTextSize(textSize);
        paint.setStrokeWidth(1);

        int yLabels = mRenderer.getYLabels();
        for (int i = 0; yLabels > 0 && i <= yLabels; i++) {
            // Labels are spaced evenly from the minimum to the maximum, yLabels + 1 of them: a
            // range of 0 to 10 with 5 labels gives 0, 2, 4, 6, 8, 10, whereas AChartEngine rounds
            // its label steps instead.
            double value = mMinY + (mMaxY - mMinY) * i / yLabels;
            float sy = toScreenY(value);
            if (mRenderer.isShowGridY()) {
                paint.setColor(0x40808080);
                canvas.drawLine(mPlot.left, sy, mPlot.right, sy, paint);
            }
            // Y labels always take the colour set for scale 0, whereas AChartEngine colours each
            // scale's labels separately.
            paint.setColor(mRenderer.getYLabelsColor(0));
            Paint.Align align = mRenderer.getYLabelsAlign();
            paint.setTextAlign(align);
            float tx = align == Paint.Align.LEFT ? mPlot.left + 4
                    : align == Paint.Align.CENTER ? mPlot.left / 2f : mPlot.left - 4;
            canvas.drawText(format(value), tx, sy + textSize / 3f, paint);
        }

        int xLabels = mRenderer.getXLabels();
        for (int i = 0; xLabels > 0 && i <= xLabels; i++) {
            double value = mMinX + (mMaxX - mMinX) * i / xLabels;
            drawXLabel(canvas, paint, format(value), toScreenX(value));
        }
        for (Map.Entry<Double, String> e : mRenderer.getXTextLabels().entrySet()) {
            double value = e.getKey();
            if (value < mMinX || value > mMaxX) {
                continue;
            }
            float sx = toScreenX(value);
            if (mRenderer.isShowCustomTextGrid()) {
                paint.setColor(0x40808080);
                canvas.drawLine(sx, mPlot.top, sx, mPlot.bottom, paint);
            }
            drawXLabel(canvas, paint, e.getValue(), sx);
        }
    }

    private void drawXLabel(Canvas canvas, Paint paint, String text, float sx) {
        float textSize = mRenderer.getLabelsTextSize();
        float ty = mPlot.bottom + textSize + 4;
        paint.setColor(mRenderer.getXLabelsColor());
        canvas.save();
        float angle = mRenderer.getXLabelsAngle();
        if (angle != 0) {
            canvas.rotate(angle, sx, ty - textSize / 2f);
            paint.setTextAlign(Paint.Align.LEFT);
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
        }
        canvas.drawText(text == null ? "" : text, sx, ty, paint);
        canvas.restore();
    }

    private void drawAnnotations(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(mRenderer.getLabelsTextSize());
        paint.setColor(mRenderer.getLabelsColor());
        paint.setTextAlign(Paint.Align.CENTER);
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getAnnotationCount(); i++) {
                canvas.drawText(series.getAnnotationAt(i), toScreenX(series.getAnnotationX(i)),
                        toScreenY(series.getAnnotationY(i)), paint);
            }
        }
    }

    protected abstract void drawSeries(Canvas canvas, Paint paint);

    /** The nearest drawn point within 20 pixels. */
    @Override
    public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
        SeriesSelection best = null;
        float bestDist = 20 * 20;
        for (int s = 0; s < mDataset.getSeriesCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                if (Double.isNaN(series.getY(i))) {
                    continue;
                }
                float dx = toScreenX(series.getX(i)) - x, dy = toScreenY(series.getY(i)) - y;
                if (dx * dx + dy * dy <= bestDist) {
                    bestDist = dx * dx + dy * dy;
                    // Only the point index is kept, whereas AChartEngine's SeriesSelection also
                    // carries the series index and the point's X and Y values.
                    best = new SeriesSelection(i);
                }
            }
        }
        return best;
    }
}
