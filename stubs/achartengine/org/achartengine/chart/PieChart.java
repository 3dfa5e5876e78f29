// Stand-in for AChartEngine (org.achartengine.chart.PieChart): one slice per category of the
// series, coloured by the series renderer of the same index, starting at the renderer's start
// angle, each labelled with its category (and value, if asked) on a line outside the pie; a
// highlighted slice is moved out; the legend goes underneath.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends AbstractChart {

    private final CategorySeries mDataset;
    private final DefaultRenderer mRenderer;
    private float mCenterX, mCenterY, mRadius;

    public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    private int colorAt(int i) {
        // Items beyond the last series renderer fall back to gray in this stub, where
        // AChartEngine's factory would refuse such a pie.
        return i < mRenderer.getSeriesRendererCount() ? mRenderer.getSeriesRendererAt(i).getColor() : Color.GRAY;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(true);
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        float top = y;
        String title = mRenderer.getChartTitle();
        if (title.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(mRenderer.getLabelsColor());
            paint.setTextSize(mRenderer.getChartTitleTextSize());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(title, x + width / 2f, top + mRenderer.getChartTitleTextSize(), paint);
            top += mRenderer.getChartTitleTextSize() * 1.5f;
        }
        int count = mDataset.getItemCount();
        float bottom = y + height;
        if (mRenderer.isShowLegend() && count > 0) {
            float legend = mRenderer.getLegendHeight() > 0 ? mRenderer.getLegendHeight() : mRenderer.getLegendTextSize() * 2;
            List<String> titles = new ArrayList<String>();
            List<Integer> colors = new ArrayList<Integer>();
            for (int i = 0; i < count; i++) {
                titles.add(mDataset.getCategory(i));
                colors.add(colorAt(i));
            }
            drawLegend(canvas, new RectF(x, bottom - legend, x + width, bottom), titles, colors,
                    mRenderer.getLegendTextSize(), mRenderer.getLabelsColor(), paint);
            bottom -= legend;
        }
        mCenterX = x + width / 2f;
        mCenterY = (top + bottom) / 2f;
        // Room is left around the pie for the labels.
        mRadius = Math.max(0f, Math.min(width, bottom - top) * 0.32f);
        double total = 0;
        for (int i = 0; i < count; i++) {
            total += mDataset.getValue(i);
        }
        if (count == 0 || total <= 0) {
            return;
        }
        float angle = mRenderer.getStartAngle();
        paint.setTextSize(mRenderer.getLabelsTextSize());
        for (int i = 0; i < count; i++) {
            float sweep = (float) (mDataset.getValue(i) / total * 360);
            double mid = Math.toRadians(angle + sweep / 2);
            float cx = mCenterX, cy = mCenterY;
            if (i < mRenderer.getSeriesRendererCount() && mRenderer.getSeriesRendererAt(i).isHighlighted()) {
                cx += (float) (mRadius * 0.1 * Math.cos(mid));
                cy += (float) (mRadius * 0.1 * Math.sin(mid));
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colorAt(i));
            canvas.drawArc(new RectF(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius), angle, sweep, true, paint);

            String label = mDataset.getCategory(i);
            if (mRenderer.isDisplayValues()) {
                label = label + " " + format(mDataset.getValue(i));
            }
            float ex = cx + (float) (mRadius * Math.cos(mid));
            float ey = cy + (float) (mRadius * Math.sin(mid));
            float lx = cx + (float) (mRadius * 1.15 * Math.cos(mid));
            float ly = cy + (float) (mRadius * 1.15 * Math.sin(mid));
            paint.setColor(mRenderer.getLabelsColor());
            paint.setStrokeWidth(1);
            canvas.drawLine(ex, ey, lx, ly, paint);
            boolean right = Math.cos(mid) >= 0;
            float tx = lx + (right ? 10 : -10);
            canvas.drawLine(lx, ly, tx, ly, paint);
            paint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(label, tx + (right ? 4 : -4), ly + mRenderer.getLabelsTextSize() / 3f, paint);
            angle += sweep;
        }
    }

    @Override
    public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
        int count = mDataset.getItemCount();
        double total = 0;
        for (int i = 0; i < count; i++) {
            total += mDataset.getValue(i);
        }
        float dx = x - mCenterX, dy = y - mCenterY;
        if (total <= 0 || dx * dx + dy * dy > mRadius * mRadius * 1.21f) {
            return null;
        }
        double touch = Math.toDegrees(Math.atan2(dy, dx));
        double from = mRenderer.getStartAngle();
        double rel = ((touch - from) % 360 + 360) % 360;
        double acc = 0;
        for (int i = 0; i < count; i++) {
            acc += mDataset.getValue(i) / total * 360;
            if (rel < acc) {
                return new SeriesSelection(i);
            }
        }
        return null;
    }
}
