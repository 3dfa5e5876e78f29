/*
 * Draws its look from two fields: mChecked sets the ring colour, and mFraction, from 0 to 1, sets
 * how far the filled circle and the tick have appeared. setChecked updates mChecked at once, then
 * either sets mFraction directly or animates it over 200ms, calling invalidate on each step so
 * onDraw repaints.
 */
package com.norvonix.parent.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Round check box: an empty ring when unchecked, a filled circle with a white tick when
 * checked. A tap toggles it (when clickable); setChecked(checked, true) fills or empties it with
 * a short animation.
 */
public class SmoothCheckBox extends View implements Checkable {

	/**
	 * The checked colour is used for the ring when checked, and for the fill at all times.
	 */
	private static final int COLOR_CHECKED = 0xff2e9be6;
	private static final int COLOR_UNCHECKED = 0xffcccccc;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mTick = new Path();
	private boolean mChecked = false;
	/** 0 = unchecked look, 1 = checked look. */
	private float mFraction = 0f;

	public SmoothCheckBox(Context context) {
		super(context);
		init();
	}

	public SmoothCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(!mChecked, true);
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default size is 22dp, for example 44px at density 2. resolveSize lets an exact or
		// at-most parent size win.
		int size = (int) (22 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		setChecked(checked, false);
	}

	public void setChecked(boolean checked, boolean animate) {
		// mChecked changes before any animation, so isChecked and the ring colour switch at once
		// while the fill catches up.
		mChecked = checked;
		float target = checked ? 1f : 0f;
		if (animate) {
			// The animation starts from the current fraction, so a tap during an animation
			// continues from the partly drawn state.
			ValueAnimator animator = ValueAnimator.ofFloat(mFraction, target);
			animator.setDuration(200);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mFraction = (Float) animation.getAnimatedValue();
					invalidate();
				}
			});
			animator.start();
		} else {
			mFraction = target;
			invalidate();
		}
	}

	@Override
	public void toggle() {
		// Unlike a tap, toggle switches without animation.
		setChecked(!mChecked);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// At 44px the centre is 22, the radius is 20 after a 2px margin, and the stroke is about
		// 3.3px.
		float radius = Math.min(cx, cy) - 2;
		float stroke = radius / 6f;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(mChecked ? COLOR_CHECKED : COLOR_UNCHECKED);
		canvas.drawCircle(cx, cy, radius, mPaint);
		if (mFraction > 0f) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(COLOR_CHECKED);
			// The fill grows from the centre as the fraction rises.
			canvas.drawCircle(cx, cy, radius * mFraction, mPaint);
			mTick.reset();
			// Tick points are fractions of the radius, so the tick scales with the view.
			mTick.moveTo(cx - radius * 0.45f, cy);
			mTick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
			mTick.lineTo(cx + radius * 0.45f, cy - radius * 0.3f);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(0xffffffff);
			// setColor sets full alpha, so the tick's alpha is applied afterwards to fade it in
			// with the fraction.
			mPaint.setAlpha((int) (255 * mFraction));
			canvas.drawPath(mTick, mPaint);
			mPaint.setAlpha(255);
		}
	}
}
