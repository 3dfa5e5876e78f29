/*
 * Adds pull-to-refresh and load-more behaviour to a ListView, using a PullHeaderView as both
 * header and footer. onTouchEvent turns downward drags at the top into header height and state,
 * and on release it either starts a refresh or collapses the header. The list registers itself as
 * its own scroll listener to start loading more at rest. Two flags, mPullRefreshing and
 * mPullLoading, stay set until the caller calls stopRefresh or stopLoadMore, and while set they
 * block further pulls and loads.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView with a pull-down-to-refresh header (always at position 0, so adapter indexes are
 * position - 1) and a load-more footer. Loading more starts when the list is scrolled to the
 * footer and comes to rest, or when the footer is tapped.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Pull distance is divided by this, so the header moves slower than the finger. */
	private static final float OFFSET_RADIO = 1.8f;

	private PullHeaderView mHeaderView;
	/**
	 * Protected so subclasses can change the footer label.
	 */
	protected PullHeaderView mFooterView;
	private IXListViewListener mListViewListener;
	private AbsListView.OnScrollListener mScrollListener;
	/**
	 * A value of -1 means no finger position is being tracked.
	 */
	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Guards against adding the footer twice, and against removing it when it is not there.
	 */
	private boolean mFooterAdded = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Uses super so this class receives scroll events. The override below only stores the
		// caller's listener, which is then forwarded to.
		super.setOnScrollListener(this);
		mHeaderView = new PullHeaderView(context, "下拉刷新", "松开刷新数据", "正在加载...");
		// The header is not selectable and cannot be clicked as an item.
		addHeaderView(mHeaderView, null, false);
		mFooterView = new PullHeaderView(context, "查看更多", "查看更多", "正在加载...");
		// The footer is always shown at full height. Only the header's height follows the finger.
		mFooterView.setVisibleHeight(mFooterView.getContentHeight());
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in before the adapter so that it is part of the wrapped adapter.
		if (mEnablePullLoad && !mFooterAdded) {
			addFooterView(mFooterView, null, false);
			mFooterAdded = true;
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Enabling adds the footer if needed and resets its state. Disabling keeps the footer in
		// the list, but startLoadMore then does nothing.
		if (enable) {
			if (!mFooterAdded) {
				addFooterView(mFooterView, null, false);
				mFooterAdded = true;
			}
			mPullLoading = false;
			mFooterView.setState(PullHeaderView.STATE_NORMAL);
		}
	}

	/** Takes the load-more footer out of the list; setPullLoadEnable(true) puts it back. */
	public void removeFooterView() {
		if (mFooterAdded) {
			removeFooterView(mFooterView);
			mFooterAdded = false;
		}
		mPullLoading = false;
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderView.setState(PullHeaderView.STATE_NORMAL);
		// The header collapses right away, with no animation.
		mHeaderView.setVisibleHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		mFooterView.setState(PullHeaderView.STATE_NORMAL);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// Only one load runs at a time, and none starts while a refresh is under way.
		if (!mEnablePullLoad || !mFooterAdded || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(PullHeaderView.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event seen may not be ACTION_DOWN, so the position is seeded to avoid a large
		// false delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// At density 2 the full height is 100px, and a 270px drag grows the header by
				// 150px. Going past 100 switches to the release label.
				int height = mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO);
				mHeaderView.setVisibleHeight(height);
				mHeaderView.setState(height > mHeaderView.getContentHeight()
						? PullHeaderView.STATE_READY : PullHeaderView.STATE_NORMAL);
				// Keeps the header at the top, and consuming the move stops the list from
				// scrolling under the pull.
				setSelection(0);
				return true;
			}
			break;
		default:
			// Up, cancel and any other action end the gesture.
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getVisibleHeight() > 0) {
				// A refresh needs both the READY state and a listener. Otherwise the header
				// collapses.
				if (mHeaderView.getState() == PullHeaderView.STATE_READY && mListViewListener != null) {
					mPullRefreshing = true;
					mHeaderView.setState(PullHeaderView.STATE_REFRESHING);
					mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
					mListViewListener.onRefresh();
				} else {
					mHeaderView.setVisibleHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the last condition requires at least one
		// adapter row, and the last position is the footer when it is added.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/** Told when the list is pulled down to refresh and when it wants the next page. */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
