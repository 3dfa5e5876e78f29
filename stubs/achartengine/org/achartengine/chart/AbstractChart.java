// Stand-in for AChartEngine (org.achartengine.chart.AbstractChart): a chart that draws itself into
// a rectangle of a Canvas and tells which point lies under a screen position.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.SeriesSelection;

import java.text.DecimalFormat;
import java.util.List;

public abstract class AbstractChart {

    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** The point drawn at (x, y) in the last draw, or null. */
    public abstract SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y);

    /** Whole numbers without decimals, others with up to two. */
    protected static String format(double value) {
        return new DecimalFormat("#.##").format(value);
    }

    /**
     * Draws a legend of coloured squares and titles in rows inside the given box; what does not
     * fit is left out.
     */
    protected static void drawLegend(Canvas canvas, RectF box, List<String> titles, List<Integer> colors,
                                     float textSize, int textColor, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        float square = textSize * 0.8f;
        float x = box.left + 10;
        float y = box.top + textSize;
        for (int i = 0; i < titles.size(); i++) {
            String title = titles.get(i) == null ? "" : titles.get(i);
            float w = square + 6 + paint.measureText(title) + 20;
            if (x + w > box.right && x > box.left + 10) {
                x = box.left + 10;
                y += textSize * 1.4f;
            }
            if (y > box.bottom) {
                return;
            }
            paint.setColor(colors.get(i));
            canvas.drawRect(x, y - square, x + square, y, paint);
            paint.setColor(textColor);
            canvas.drawText(title, x + square + 6, y, paint);
            x += w;
        }
    }
}
