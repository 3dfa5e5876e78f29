/*
 * setPages builds a BannerAdapter that repeats the pages LOOP times and adds one dot per page.
 * start() queues mTurn, which slides one page on by a fake drag animated over mDuration and
 * requeues itself every mDelayedTime ms until pause(). Touches hold the turning and restart the
 * delay on release, and each selected pager position lights the dot at position modulo the page
 * count. mRunning, mTurn and mAnimator are shared among start, pause, the touch handling and
 * detach.
 */
package com.norvonix.parent.banner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norvonix.parent.banner.holder.HolderCreator;
import com.norvonix.parent.banner.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping banner: pages come from setPages (one ViewHolder per page), turn every
 * setDelayedTime ms once start() is called, taking setDuration ms to slide, and stop while
 * touched or paused. Dots at the bottom mark the page. Page clicks report the index in the
 * list given to setPages.
 */
public class BannerView<T> extends FrameLayout {

	/** Pages repeat this many times, so the pager can keep turning in one direction. */
	private static final int LOOP = 1000;

	private ViewPager mViewPager;
	private LinearLayout mIndicator;
	private List<T> mDatas = new ArrayList<T>();
	private HolderCreator<? extends ViewHolder<T>> mHolderCreator;
	private BannerPageClickListener mBannerPageClickListener;
	/**
	 * Wait between turns, in ms.
	 */
	private int mDelayedTime = 3000;
	private int mDuration = 800;
	private boolean mIndicatorVisible = true;
	/**
	 * True between start() and pause(); mTurn and the touch handling act only while it is set.
	 */
	private boolean mRunning = false;
	/**
	 * The slide in progress, kept so pause and a touch can cancel it.
	 */
	private ValueAnimator mAnimator;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			// With fewer than two pages there is nothing to turn to, and the runnable stops
			// requeuing itself.
			if (!mRunning || mDatas.size() < 2) {
				return;
			}
			slideToNext();
			// Requeues itself, so one start() keeps the banner turning.
			postDelayed(this, mDelayedTime);
		}
	};

	public BannerView(Context context) {
		super(context);
		init(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mIndicator = new LinearLayout(context);
		mIndicator.setOrientation(LinearLayout.HORIZONTAL);
		addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
		// Sets the indicator's bottom gravity and margins; the constructor's LayoutParams only
		// give it a first place.
		setIndicatorAlign(IndicatorAlign.CENTER);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				markIndicator(position);
			}
		});
	}

	private int dp(int value) {
		// Converts dp to pixels by the screen density, e.g. 6 dp at density 2.0 is 12 px.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public void setDelayedTime(int delayedTime) {
		mDelayedTime = delayedTime;
	}

	/** How long a slide to the next page takes, in ms. */
	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setIndicatorVisible(boolean visible) {
		mIndicatorVisible = visible;
		// Even when asked for, the dots show only with two or more pages.
		mIndicator.setVisibility(visible && mDatas.size() > 1 ? View.VISIBLE : View.GONE);
	}

	public void setIndicatorAlign(IndicatorAlign align) {
		LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
		int horizontal = align == IndicatorAlign.LEFT ? Gravity.LEFT
				: align == IndicatorAlign.RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
		lp.gravity = Gravity.BOTTOM | horizontal;
		lp.setMargins(dp(10), 0, dp(10), dp(8));
		mIndicator.setLayoutParams(lp);
	}

	public void setBannerPageClickListener(BannerPageClickListener listener) {
		mBannerPageClickListener = listener;
	}

	public void setPages(List<T> datas, HolderCreator<? extends ViewHolder<T>> creator) {
		// A null list is taken as no pages.
		mDatas = datas == null ? new ArrayList<T>() : datas;
		mHolderCreator = creator;
		mViewPager.setAdapter(new BannerAdapter());
		mIndicator.removeAllViews();
		for (int i = 0; i < mDatas.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(6), dp(6));
			dlp.leftMargin = dp(3);
			dlp.rightMargin = dp(3);
			mIndicator.addView(dot, dlp);
		}
		setIndicatorVisible(mIndicatorVisible);
		if (mDatas.size() > 1) {
			// Start in the middle so the user can also swipe backwards.
			int middle = mDatas.size() * LOOP / 2;
			mViewPager.setCurrentItem(middle - middle % mDatas.size(), false);
		}
		// With no pages there are no dots, so the modulo in markIndicator is never reached.
		markIndicator(mViewPager.getCurrentItem());
	}

	public void start() {
		// Clearing first keeps repeated start() calls from queuing mTurn twice.
		pause();
		mRunning = true;
		postDelayed(mTurn, mDelayedTime);
	}

	public void pause() {
		mRunning = false;
		removeCallbacks(mTurn);
		if (mAnimator != null) {
			mAnimator.cancel();
		}
	}

	/** Slides one page on over mDuration ms by dragging the pager. */
	private void slideToNext() {
		final int width = mViewPager.getWidth();
		// Before layout (width 0), while a fake drag is running, or when beginFakeDrag refuses,
		// the pager just scrolls one item on instead.
		if (width == 0 || mViewPager.isFakeDragging() || !mViewPager.beginFakeDrag()) {
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			return;
		}
		mAnimator = ValueAnimator.ofInt(0, width);
		mAnimator.setDuration(mDuration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			private int mDragged = 0;

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				if (mViewPager.isFakeDragging()) {
					// Negative steps move the content left, toward the next page; e.g. values 0,
					// 120, 300 give drags of -120 and then -180, adding up to minus the width.
					mViewPager.fakeDragBy(mDragged - value);
				}
				mDragged = value;
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mViewPager.isFakeDragging()) {
					// Ending the fake drag lets the pager settle on the nearest page, normally the
					// next one.
					mViewPager.endFakeDrag();
				}
			}
		});
		mAnimator.start();
	}

	private void markIndicator(int position) {
		int count = mIndicator.getChildCount();
		for (int i = 0; i < count; i++) {
			// The current dot is opaque white and the rest half-transparent white; e.g. item 1502
			// with 3 pages lights dot 2.
			mIndicator.getChildAt(i).setBackgroundColor(i == position % count ? 0xffffffff : 0x80ffffff);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			if (mRunning) {
				// A touch cancels the queued turn and any slide in progress, so the user's drag is
				// not fought.
				removeCallbacks(mTurn);
				if (mAnimator != null) {
					mAnimator.cancel();
				}
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (mRunning) {
				removeCallbacks(mTurn);
				// On release the full delay starts again, so the next turn comes mDelayedTime
				// after the touch ends.
				postDelayed(mTurn, mDelayedTime);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the queued turn so no runnable stays posted on a view that has left the window.
		removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}

	/**
	 * Maps each pager position to a page index by modulo, building a fresh ViewHolder per page.
	 */
	private class BannerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// A single page is not repeated, so it cannot be swiped past.
			return mDatas.size() > 1 ? mDatas.size() * LOOP : mDatas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final int index = position % mDatas.size();
			ViewHolder<T> holder = mHolderCreator.createViewHolder();
			View view = holder.createView(container.getContext());
			holder.onBind(container.getContext(), index, mDatas.get(index));
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mBannerPageClickListener != null) {
						// The click reports the page index in the setPages list, not the pager
						// position.
						mBannerPageClickListener.onPageClick(v, index);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public enum IndicatorAlign {
		LEFT, CENTER, RIGHT
	}

	public interface BannerPageClickListener {
		void onPageClick(View view, int position);
	}
}
