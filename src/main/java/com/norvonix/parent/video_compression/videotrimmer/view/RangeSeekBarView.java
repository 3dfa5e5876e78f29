/*
 * Keeps two thumb values in percent, the start at index 0 and the end at index 1, and turns
 * touches into moves of one of them. A touch down picks the nearer thumb, and moves clamp it
 * between 0, the other thumb and 100. Each phase is reported to every listener as onSeekStart,
 * onSeek and onSeekStop. setThumbValue moves a thumb silently, and onDraw shades the parts outside
 * the range.
 */
package com.norvonix.parent.video_compression.videotrimmer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norvonix.parent.R;
import com.norvonix.parent.video_compression.videotrimmer.interfaces.OnRangeSeekBarListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar with two thumbs, 0 (start) and 1 (end), each at a value from 0 to 100 (percent of the
 * video); the start thumb never passes the end thumb. Dragging moves the nearer thumb.
 */
public class RangeSeekBarView extends View {

	private final float[] values = {0, 100};
	private final List<OnRangeSeekBarListener> listeners = new ArrayList<>();
	private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadowPaint = new Paint();
	private final float thumbWidth;
	/**
	 * Thumb being dragged, or -1 between touches; move and up events do nothing while it is -1.
	 */
	private int current = -1;

	public RangeSeekBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rangePaint.setColor(getResources().getColor(R.color.trim_range));
		shadowPaint.setColor(getResources().getColor(R.color.trim_shadow));
		thumbWidth = 12 * getResources().getDisplayMetrics().density;
	}

	public void addOnRangeSeekBarListener(OnRangeSeekBarListener listener) {
		listeners.add(listener);
		for (int i = 0; i < values.length; i++) {
			// A new listener hears both current values at once.
			listener.onCreate(this, i, values[i]);
		}
	}

	public float getThumbValue(int index) {
		return values[index];
	}

	/** Moves a thumb without telling the listeners (the trimmer keeps the range within its limit). */
	public void setThumbValue(int index, float value) {
		values[index] = clamp(index, value);
		invalidate();
	}

	private float clamp(int index, float value) {
		// The start stays between 0 and the end's value, and the end between the start's value and
		// 100. With the end at 60, a start of 80 becomes 60.
		float min = index == 0 ? 0 : values[0];
		float max = index == 0 ? values[1] : 100;
		return Math.max(min, Math.min(max, value));
	}

	private float xOf(float value) {
		// Maps 0–100 onto the width minus a thumb on each side: with width 1000 and thumb 24, the
		// value 50 lands at 500.
		return thumbWidth + (getWidth() - 2 * thumbWidth) * value / 100f;
	}

	private float valueOf(float x) {
		float w = getWidth() - 2 * thumbWidth;
		// Inverse of xOf. Before layout the width is 0, and every x gives 0.
		return w <= 0 ? 0 : (x - thumbWidth) * 100f / w;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The nearer thumb wins; at equal distance the start thumb is taken.
				current = Math.abs(x - xOf(values[0])) <= Math.abs(x - xOf(values[1])) ? 0 : 1;
				for (OnRangeSeekBarListener l : listeners) {
					l.onSeekStart(this, current, values[current]);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (current >= 0) {
					values[current] = clamp(current, valueOf(x));
					for (OnRangeSeekBarListener l : listeners) {
						l.onSeek(this, current, values[current]);
					}
					invalidate();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (current >= 0) {
					for (OnRangeSeekBarListener l : listeners) {
						l.onSeekStop(this, current, values[current]);
					}
				}
				current = -1;
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float left = xOf(values[0]);
		float right = xOf(values[1]);
		int h = getHeight();
		// Shades left of the start thumb and right of the end thumb. The thumbs are bars outside
		// the range, and the range gets top and bottom strips a tenth of the height.
		canvas.drawRect(0, 0, left - thumbWidth, h, shadowPaint);
		canvas.drawRect(right + thumbWidth, 0, getWidth(), h, shadowPaint);
		canvas.drawRect(left - thumbWidth, 0, left, h, rangePaint);
		canvas.drawRect(right, 0, right + thumbWidth, h, rangePaint);
		canvas.drawRect(left, 0, right, h / 10f, rangePaint);
		canvas.drawRect(left, h - h / 10f, right, h, rangePaint);
	}
}
