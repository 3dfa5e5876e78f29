/*
 * A ListView with a fixed header view and a load-more footer. It registers itself as its own
 * scroll listener and forwards each scroll callback to the listener given through
 * setOnScrollListener. When scrolling comes to rest with the last row showing and the first row
 * scrolled away, it shows the footer and calls the OnLoadMoreListener. The caller then reports the
 * outcome through onLoadMoreComplete, which needs an adapter passed through the BaseAdapter
 * overload of setAdapter.
 */
package com.norvonix.parent.school;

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

public class MainSchoolListView extends ListView implements
		AbsListView.OnScrollListener {

	private MainSchoolListViewHeader mHeaderView;
	private LinearLayout mHeaderViewContent;
	
	
	private Scroller mScroller;
	private AbsListView.OnScrollListener mScrollListener;
	
	private int mHeaderViewHeight;
	private static final int SCROLLBACK_HEADER = 0;
	
	private int mScrollBack;
	

	private OnLoadMoreListener mOnLoadMoreListener;
	private OnRefreshListener mOnRefreshListener;
	private BaseAdapter mAdapter = null;
	public LinearLayout.LayoutParams layoutParamsWW = null;
	
	private LinearLayout footerView;
	private TextView footerTextview;
	private ProgressBar footerProgressBar;
	public MainSchoolListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public MainSchoolListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public MainSchoolListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	public MainSchoolListViewHeader getmHeaderView() {
		return mHeaderView;
	}

	public void setmHeaderView(MainSchoolListViewHeader mHeaderView) {
		this.mHeaderView = mHeaderView;
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// The superclass listener is set directly because the overridden setOnScrollListener only
		// stores the outer listener.
		super.setOnScrollListener(this);
		mHeaderView = new MainSchoolListViewHeader(context);
		mHeaderViewContent = (LinearLayout) mHeaderView
				.findViewById(R.id.mainschool_listview_header);
		// Adding the header in the constructor puts it before any setAdapter call, which older
		// platform versions require.
		addHeaderView(mHeaderView);

		// init header height
		mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The height stays 0 until the header's first layout; the listener then
						// removes itself, so the height is measured once.
						mHeaderViewHeight = mHeaderViewContent.getHeight();
						getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		
		updateHeaderHeight();
		
		layoutParamsWW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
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
		footerTextview.setText("更多...");
		footerView.setVisibility(View.GONE);
		// Passing false makes the footer row non-selectable, so tapping it does not fire item
		// clicks.
		addFooterView(footerView,null,false);
	}

	public void setPullLoadEnable(boolean enable) {

	}

	public void setRefreshTime(String time) {
		
	}

	private void invokeOnScrolling() {
		// Only a listener implementing OnXScrollListener receives onXScrolling.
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
		// While the scroller is still animating, postInvalidate schedules another frame so that
		// computeScroll runs again.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				
			} 
		
	
			postInvalidate();

			invokeOnScrolling();
		}
		super.computeScroll();
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Scroll events and scroll-state changes are both forwarded to this listener.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState) {
		// 0 and 2 are the idle and fling scroll states. Counts include header and footer, so the
		// last position is the footer row even while it is hidden; with 12 rows the check is
		// lastVisible == 11. Requiring the first visible position to differ from 0 keeps a list
		// that fits on screen from loading more.
		case 0:
			if(view.getFirstVisiblePosition() != 0
				&& view.getLastVisiblePosition() == view.getCount() - 1 && mOnLoadMoreListener != null) {
				footerProgressBar.setVisibility(View.VISIBLE);
				footerView.setVisibility(View.VISIBLE);
				footerTextview.setText(" 加载中...");
				mOnLoadMoreListener.onLoadMore();
			}
			break;
		case 2:
			// A fling hides the footer; it reappears at the next stop at the bottom.
			footerView.setVisibility(View.GONE);
			break;
		}
		// The outer listener is called after this view's own handling.
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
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

	
	public static interface OnXScrollListener extends AbsListView.OnScrollListener {
		public void onXScrolling(View view);
	}
	
	public static interface OnRefreshListener {
		public void onRefresh();
	}

	public static interface OnLoadMoreListener {
		public void onLoadMore();
	}
	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		mOnLoadMoreListener = onLoadMoreListener;
	}
	public void onLoadMoreComplete(boolean have) {
		// true means new items arrived: the adapter is refreshed, and the footer is hidden and
		// reset for the next load. false keeps the footer showing the end-of-list text without
		// progress, and a later stop at the bottom still calls onLoadMore.
		if(have) {
			mAdapter.notifyDataSetChanged();
			footerProgressBar.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.GONE);
			footerTextview.setText("加载中...");
		}else {
			footerProgressBar.setVisibility(View.GONE);
			footerTextview.setText("全部内容已经加载完成咯~");
		}
	}
	/**
	 * Only this overload records mAdapter; a call that resolves to setAdapter(ListAdapter) leaves
	 * it null, and onLoadMoreComplete(true) needs it set.
	 */
	public void setAdapter(BaseAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(mAdapter);
	}
	public int getHeaderViewHeight(){
		return mHeaderViewHeight;
	}

}
