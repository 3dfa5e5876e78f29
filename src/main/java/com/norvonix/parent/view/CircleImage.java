/*
 * Clips the ImageView's own drawing to a circle centred in the view, and draws nothing while the
 * view has no size.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture clipped to the largest circle that fits the view (avatars).
 */
public class CircleImage extends ImageView {

	private final Path mClipPath = new Path();

	public CircleImage(Context context) {
		super(context);
	}

	public CircleImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0) {
			return;
		}
		mClipPath.reset();
		// The radius is half the shorter side: a 200×100 view gets a circle of radius 50 at (100,
		// 50).
		mClipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// Save and restore keep the clip from reaching anything drawn after super.onDraw.
		int save = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
