// Stand-in for AChartEngine (org.achartengine.chart.LineChart): each series as a line through its
// points in order (a NaN y breaks the line), with the series renderer's colour, width and point
// marks.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(dataset, renderer);
    }

    @Override
    protected void drawSeries(Canvas canvas, Paint paint) {
        for (int s = 0; s < mDataset.getSeriesCount() && s < mRenderer.getSeriesRendererCount(); s++) {
            XYSeries series = mDataset.getSeriesAt(s);
            SimpleSeriesRenderer r = mRenderer.getSeriesRendererAt(s);
            XYSeriesRenderer xr = r instanceof XYSeriesRenderer ? (XYSeriesRenderer) r : null;
            float lineWidth = xr != null ? xr.getLineWidth() : 1;

            Path path = new Path();
            boolean open = false;
            for (int i = 0; i < series.getItemCount(); i++) {
                if (Double.isNaN(series.getY(i))) {
                    open = false;
                    continue;
                }
                float sx = toScreenX(series.getX(i)), sy = toScreenY(series.getY(i));
                if (open) {
                    path.lineTo(sx, sy);
                } else {
                    path.moveTo(sx, sy);
                    open = true;
                }
            }
            paint.setColor(r.getColor());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(lineWidth);
            canvas.drawPath(path, paint);

            PointStyle style = xr != null ? xr.getPointStyle() : PointStyle.POINT;
            for (int i = 0; i < series.getItemCount(); i++) {
                if (Double.isNaN(series.getY(i))) {
                    continue;
                }
                float sx = toScreenX(series.getX(i)), sy = toScreenY(series.getY(i));
                // Only CIRCLE gets its own mark in this stub; every other point style, including
                // the squares and triangles AChartEngine draws, becomes a dot half the line width
                // across.
                if (style == PointStyle.CIRCLE) {
                    paint.setStyle(xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(sx, sy, mRenderer.getPointSize(), paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(sx, sy, lineWidth / 2f, paint);
                }
                if (r.isDisplayChartValues()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextSize(r.getChartValuesTextSize());
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format(series.getY(i)), sx, sy - mRenderer.getPointSize() - 4, paint);
                }
            }
            paint.setStrokeWidth(1);
        }
    }
}
