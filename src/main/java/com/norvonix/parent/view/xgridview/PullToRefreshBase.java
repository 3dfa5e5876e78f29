/*
 * Routes touches so that a vertical drag on the wrapped view becomes header or footer height once
 * the view can't scroll any further that way. onInterceptTouchEvent records the down point and
 * takes over the gesture when checkStartDrag accepts a move. onTouchEvent then sizes the pulled
 * layout from the distance. On release it either snaps the layout shut or pins it at full height
 * and calls dispatchRefresh. mRefreshing blocks all touch handling until onRefreshComplete resets
 * both layouts, and mPullFromStart picks which layout a gesture drives.
 */
package com.norvonix.parent.view.xgridview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.norvonix.parent.R;
import com.norvonix.parent.view.PullHeaderView;

/**
 * Wraps a scrollable view T between a pull-down header and a pull-up footer. When T is at its
 * top (or bottom) a further drag grows the header (or footer); released past its height, it
 * stays open and the listener is told, until onRefreshComplete(). The XML attribute ptrMode
 * picks the directions (both by default). Children declared in XML go into T when T is a
 * plain ViewGroup, such as a ScrollView.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Drag distance is divided by this, so the layout grows at half the finger's speed.
	 */
	private static final float FRICTION = 2.0f;
	public static final int MODE_DISABLED = 0;
	/**
	 * The modes are bit flags (MODE_BOTH is 1|2), so each direction is tested below with a mask.
	 */
	public static final int MODE_PULL_FROM_START = 1;
	public static final int MODE_PULL_FROM_END = 2;
	public static final int MODE_BOTH = 3;

	protected T mRefreshableView;
	private PullHeaderView mHeaderLayout;
	private PullHeaderView mFooterLayout;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mMode = MODE_BOTH;
	private int mTouchSlop;
	private float mInitialY;
	private boolean mIsBeingDragged = false;
	/**
	 * Says which layout the current drag drives; it is set only when a drag starts.
	 */
	private boolean mPullFromStart = true;
	private boolean mRefreshing = false;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		// Moves no larger than this never start a pull, so taps and jitter still reach the wrapped
		// view.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
			mMode = a.getInt(R.styleable.PullToRefresh_ptrMode, MODE_BOTH);
			a.recycle();
		}
		mHeaderLayout = new PullHeaderView(context, "下拉刷新", "松开刷新", "正在刷新...");
		mFooterLayout = new PullHeaderView(context, "上拉加载更多", "松开加载更多", "正在加载...");
		// The subclass builds T inside the superclass constructor, before its own fields are set,
		// so createRefreshableView must not rely on subclass state.
		mRefreshableView = createRefreshableView(context, attrs);
		// super.addView skips the override below, which would otherwise put the header and footer
		// inside T now that T exists.
		super.addView(mHeaderLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// A height of 0 with weight 1 gives T all the space the header and footer leave.
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		super.addView(mFooterLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// AdapterView is left out because its addView throws; its items come from an adapter
		// instead.
		if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	protected boolean isReadyForPullStart() {
		// canScrollVertically(-1) turns false once the content is at its top, so a pull-down is
		// allowed only then.
		return !mRefreshableView.canScrollVertically(-1);
	}

	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollVertically(1);
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * Tells the listener about a released pull. Returns false when no one listens, so the header
	 * or footer closes again at once.
	 */
	protected boolean dispatchRefresh(boolean fromStart) {
		if (mOnRefreshListener2 == null) {
			return false;
		}
		if (fromStart) {
			mOnRefreshListener2.onPullDownToRefresh(this);
		} else {
			mOnRefreshListener2.onPullUpToRefresh(this);
		}
		return true;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void onRefreshComplete() {
		// Both layouts are reset, not just the pulled one, so callers need not know which side
		// refreshed.
		mRefreshing = false;
		mHeaderLayout.setState(PullHeaderView.STATE_NORMAL);
		mHeaderLayout.setVisibleHeight(0);
		mFooterLayout.setState(PullHeaderView.STATE_NORMAL);
		mFooterLayout.setVisibleHeight(0);
	}

	/** Sets labels on the header and the footer together. */
	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mHeaderLayout.setLastUpdatedLabel(label);
				mFooterLayout.setLastUpdatedLabel(label);
			}

			@Override
			public void setLoadingDrawable(Drawable imageDrawable) {
				mHeaderLayout.setLoadingDrawable(imageDrawable);
				mFooterLayout.setLoadingDrawable(imageDrawable);
			}

			@Override
			public void setPullLabel(CharSequence pullLabel) {
				mHeaderLayout.setPullLabel(pullLabel);
				mFooterLayout.setPullLabel(pullLabel);
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				mHeaderLayout.setRefreshingLabel(refreshingLabel);
				mFooterLayout.setRefreshingLabel(refreshingLabel);
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				mHeaderLayout.setReleaseLabel(releaseLabel);
				mFooterLayout.setReleaseLabel(releaseLabel);
			}

			@Override
			public void setTextTypeface(Typeface tf) {
				mHeaderLayout.setTextTypeface(tf);
				mFooterLayout.setTextTypeface(tf);
			}
		};
	}

	/** Starts a drag when the move is past the touch slop in a direction the view is ready for. */
	private boolean checkStartDrag(float y) {
		float dy = y - mInitialY;
		// For example, with a slop of 8 px a 5 px move returns false, and later moves are measured
		// again from the same mInitialY.
		if (Math.abs(dy) > mTouchSlop) {
			if (dy > 0 && (mMode & MODE_PULL_FROM_START) != 0 && isReadyForPullStart()) {
				mPullFromStart = true;
				mIsBeingDragged = true;
			} else if (dy < 0 && (mMode & MODE_PULL_FROM_END) != 0 && isReadyForPullEnd()) {
				mPullFromStart = false;
				mIsBeingDragged = true;
			}
		}
		// A move in a direction the mode forbids, or that the view can still scroll, leaves the
		// flag false, so T keeps the gesture.
		return mIsBeingDragged;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While refreshing, touches pass straight to T, so the open layout can't be dragged again.
		if (mRefreshing || mMode == MODE_DISABLED) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once this returns true, T receives ACTION_CANCEL and the following events go to
			// onTouchEvent.
			return checkStartDrag(ev.getY());
		default:
			// Up or cancel before a drag began drops any tracking.
			mIsBeingDragged = false;
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing || mMode == MODE_DISABLED) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			// Claiming the down here keeps later events of the gesture coming when no child took
			// it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && !checkStartDrag(ev.getY())) {
				return true;
			}
			// Pull is measured from the down point, not from where the slop was passed: with
			// mInitialY 100 and y 180, pull is 40.
			int pull = (int) ((ev.getY() - mInitialY) / FRICTION);
			PullHeaderView layout = mPullFromStart ? mHeaderLayout : mFooterLayout;
			// Footer pulls have a negative dy, so the sign flips here; a finger moved back past
			// its start gives a negative height.
			int height = mPullFromStart ? pull : -pull;
			layout.setVisibleHeight(height);
			// READY only past the full content height: with content 120 px, pull must exceed 120,
			// which means a finger move over 240 px.
			layout.setState(height > layout.getContentHeight()
					? PullHeaderView.STATE_READY : PullHeaderView.STATE_NORMAL);
			return true;
		default:
			// Every action other than down or move lands here, including cancel, so a cancelled
			// drag that had reached READY also starts a refresh.
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				PullHeaderView released = mPullFromStart ? mHeaderLayout : mFooterLayout;
				if (released.getState() == PullHeaderView.STATE_READY) {
					mRefreshing = true;
					released.setState(PullHeaderView.STATE_REFRESHING);
					// Holds the layout open at exactly its content height while the refresh runs.
					released.setVisibleHeight(released.getContentHeight());
					if (!dispatchRefresh(mPullFromStart)) {
						onRefreshComplete();
					}
				} else {
					// Released short of READY: the layout collapses and no callback runs.
					released.setVisibleHeight(0);
				}
			}
			return true;
		}
	}

	/** Told which way the view was pulled and released. */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}
}
