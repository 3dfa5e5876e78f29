/*
 * A ListView with a fixed header view and a small footer for loading more: it registers itself as
 * its own scroll listener, forwards onScroll to any listener set by callers, and when scrolling
 * stops at the last item while the first item is off screen it shows the footer and calls the
 * load-more listener. The caller then reports through onLoadMoreComplete whether more data came,
 * which refreshes the adapter or updates the footer text. The header's measured height is captured
 * once after its first layout.
 */
package com.norvonix.parent.cook;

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
import android.widget.Scroller;
import android.widget.TextView;

import com.norvonix.parent.R;

public class CookListView extends ListView implements AbsListView.OnScrollListener{

	private Scroller mScroller;
	private OnScrollListener mScrollListener;
	private OnLoadMoreListener mOnLoadMoreListener;
	private OnRefreshListener mOnRefreshListener;
	
	private CookListViewHeader mHeaderView;
	private LinearLayout mHeaderViewContent;
	private TextView footerTextview;
	private ProgressBar footerProgressBar;
	private LinearLayout footerView;
	
	private int mHeaderViewHeight;
	
	private static final int SCROLLBACK_HEADER = 0;
	
	private BaseAdapter mAdapter = null;
	public LinearLayout.LayoutParams layoutParamsWW = null;

	private int mScrollBack;

	public void setPullLoadEnable(boolean b) {
		
	}

	public void setRefreshTime(String refreshTime) {
		
	}
	public interface OnRefreshListener {
		public void onRefresh();
	}

	public CookListView(Context context) {
		super(context);
		initWithContext(context);
	}
	
	public CookListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public CookListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Registers through super because this class's own setOnScrollListener only stores the
		// caller's listener; scroll events must reach this object so load-more can run.
		super.setOnScrollListener(this);
		mHeaderView = new CookListViewHeader(context);
		
		mHeaderViewContent = (LinearLayout) mHeaderView
				.findViewById(R.id.detail_cooklistview_header);
		addHeaderView(mHeaderView);
		// init header height
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself after the first layout pass, so the header
						// height is measured once.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		updateHeaderHeight();

		layoutParamsWW = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.HORIZONTAL);
		footerView.setGravity(Gravity.CENTER);

		footerTextview = new TextView(context);
		footerTextview.setGravity(Gravity.CENTER_VERTICAL);
		footerTextview.setTextColor(0xffe96164);
		footerTextview.setTextSize(15);
		footerTextview.setHeight(30);

		footerProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerProgressBar.setVisibility(View.GONE);
		footerView.addView(footerProgressBar, layoutParamsWW);
		footerView.addView(footerTextview, layoutParamsWW);
		footerTextview.setText("\u66f4\u591a...");//更多...
		footerView.setVisibility(View.GONE);
		// Added as a non-selectable footer with no data object; it stays hidden until a load-more
		// starts.
		addFooterView(footerView, null, false);
	}
	
	private void invokeOnScrolling() {
		if (mScrollListener instanceof OnXScrollListener) {
			OnXScrollListener l = (OnXScrollListener) mScrollListener;
			l.onXScrolling(this);
		}
	}

	private void updateHeaderHeight() {
		mHeaderView.setVisibility(VISIBLE);
		setSelection(0);
	}

	@Override
	public void computeScroll() {
		// While the scroller is animating, the view keeps invalidating and notifies the registered
		// listener if it is an OnXScrollListener.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
			}

			postInvalidate();
			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Overridden so callers' listeners are stored, not installed, keeping this view as the
		// real scroll listener.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			// Hides the footer during a fling.
			footerView.setVisibility(View.GONE);
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			// getCount includes the header and footer rows, so load-more fires when the footer row
			// is the last visible one and the header is scrolled away; a list short enough to show
			// its first row never triggers it.
			if (view.getFirstVisiblePosition() != 0
					&& view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// load more.
				if (mOnLoadMoreListener != null) {
					footerProgressBar.setVisibility(View.VISIBLE);
					footerView.setVisibility(View.VISIBLE);
					footerTextview.setText(" \u52a0\u8f7d\u4e2d...");//加载中...
					mOnLoadMoreListener.onLoadMore();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}

	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public interface OnXScrollListener extends OnScrollListener {
		public void onXScrolling(View view);
	}
	
	public void onLoadMoreComplete(boolean b) {
		// true means new data arrived: the adapter is refreshed and the footer hidden for the next
		// load; false keeps the footer visible with the end text and no spinner. setAdapter must
		// have been called before passing true.
		if (b) {
			mAdapter.notifyDataSetChanged();
			footerProgressBar.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.GONE);
			footerTextview.setText("\u52a0\u8f7d\u4e2d...");//加载中...
		} else {
			footerProgressBar.setVisibility(View.GONE);
			footerTextview.setText("\u5168\u90e8\u52a0\u8f7d\u5b8c\u6210");//全部加载完成
		}
	}
	
	/**
	 * Keeps the adapter so onLoadMoreComplete can call notifyDataSetChanged on it.
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.mAdapter = adapter;
		super.setAdapter(adapter);
	}
}
