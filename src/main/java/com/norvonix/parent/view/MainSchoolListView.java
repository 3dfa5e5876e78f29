/*
 * A ListView that adds a header view and a load-more footer, and calls onLoadMore when scrolling
 * comes to rest on the last row. It registers itself as its own scroll listener, while the
 * overridden setOnScrollListener only stores the caller's listener. onScrollStateChanged and
 * onScroll forward every event to that stored listener, so the footer logic and the caller both
 * see it. The footer starts hidden, is shown with a spinner when a load begins, and callers report
 * the outcome through onLoadMoreComplete. That call notifies the adapter, so
 * setAdapter(BaseAdapter) must have been called before it.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.norvonix.parent.R;

public class MainSchoolListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Caller's listener, kept apart because the superclass slot always holds this view.
	 */
	private OnScrollListener mScrollListener;

	public LinearLayout.LayoutParams layoutParamsWW = null;
	private BaseAdapter mAdapter = null;

	private MainSchoolListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;

	private LinearLayout footerView;
	private TextView footerTextview;
	private ProgressBar footerProgressBar;

	private int mHeaderViewHeight; // header view height
	private Scroller mScroller; // used for scroll smooth phenomena.
	private int mScrollBack;
	private final static int SCROLLBACK_HEADER = 0;

	private OnLoadMoreListener mOnLoadMoreListener;
	private OnRefreshListener mOnRefreshListener;

	public MainSchoolListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public MainSchoolListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public MainSchoolListView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Calls super directly, because the override below would only store this view as its own
		// forwarding target.
		super.setOnScrollListener(this);
		mHeaderView = new MainSchoolListViewHeader(context);
		mHeaderViewContent = (RelativeLayout) mHeaderView
				.findViewById(R.id.mainschool_listview_header);
		addHeaderView(mHeaderView);
		// The header height is read after its first layout pass, and the listener removes itself
		// so the measurement runs once.
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						getViewTreeObserver().removeGlobalOnLayoutListener(
								this);
					}
				});
		updateHeaderHeight();
		// The footer is built in code as a centered row: a small spinner, hidden until a load
		// starts, followed by the text label.
		layoutParamsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		footerView.setGravity(Gravity.CENTER);
		footerTextview = new TextView(context);
		footerTextview.setGravity(Gravity.CENTER_VERTICAL);
		footerTextview.setTextColor(0xffe96164);
		footerTextview.setTextSize(15);
		footerTextview.setHeight(30);
		footerProgressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		footerProgressBar.setVisibility(View.GONE);
		footerView.addView(footerProgressBar, layoutParamsWW);
		footerView.addView(footerTextview, layoutParamsWW);
		footerTextview.setText("更多...");
		footerView.setVisibility(View.GONE);
		// Added as not selectable, so the footer row cannot be selected or clicked like an item.
		addFooterView(footerView, null, false);
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	public void setPullLoadEnable(boolean enable) {
	}

	/**
	 * update footer view
	 */
	public void onLoadMoreComplete(boolean mIsLoadMoreAva) {
		// When more data is available, the adapter is notified and the footer is hidden, with its
		// text reset for the next load. Otherwise the spinner stops and the text reports that
		// everything is loaded, leaving the footer's visibility as it was.
		if (mIsLoadMoreAva) {
			mAdapter.notifyDataSetChanged();
			footerProgressBar.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.GONE);
			footerTextview.setText("加载中...");
		} else {
			footerProgressBar.setVisibility(View.GONE);
			footerTextview.setText("全部加载完成");
		}
	}

	public void setRefreshTime(String time) {
	}

	private void invokeOnScrolling() {
		// Only an OnXScrollListener receives the extra onXScrolling callback; a plain listener
		// gets the standard events alone.
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	private void updateHeaderHeight() {
			mHeaderView.setVisibility(View.VISIBLE);
			setSelection(0);
	}

	@Override
	public void computeScroll() {
		// While the scroller still has an offset to apply, the view is redrawn and
		// OnXScrollListener is told.
		if (mScroller.computeScrollOffset()) {
			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Loading starts only when scrolling is idle, the first visible row is not position 0,
			// the last visible position equals getCount() - 1, and a load listener is set. A list
			// that fits on one screen never triggers it. getCount includes the header and footer:
			// with 20 items the count is 22, so position 21 must be visible.
			if (!(view.getFirstVisiblePosition() == 0)) {
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (mOnLoadMoreListener != null) {
						footerProgressBar.setVisibility(View.VISIBLE);
						footerView.setVisibility(View.VISIBLE);
						footerTextview.setText(" 加载中...");
						mOnLoadMoreListener.onLoadMore();
					}
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			// A fling hides the footer until the next idle check.
			footerView.setVisibility(View.GONE);
			break;
		}
		// The caller's listener runs after the footer handling.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Scroll events and scroll-state changes are both forwarded to the stored listener.
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	/**
	 * you can listen ListView.OnScrollListener or this one. it will invoke
	 * onXScrolling while the list's scroller is running.
	 */
	public interface OnXScrollListener extends OnScrollListener {
		public void onXScrolling(View view);
	}

	/**
	 * add OnLoadMoreListener
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		mOnLoadMoreListener = l;
	}

	/**
	 * Only this overload records the adapter that onLoadMoreComplete notifies.
	 */
	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(mAdapter);
	}
}
