package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh list with a load-more footer, driven by separate refresh and load-more
 * listeners. Like XListView it keeps one header row at position 0, so adapter indexes are
 * position - 1.
 */
public class NoScrollPullRefreshListView extends XListView {

	private OnRefreshListener mOnRefreshListener;
	private OnLoadMoreListener mOnLoadMoreListener;

	public NoScrollPullRefreshListView(Context context) {
		super(context);
		init();
	}

	public NoScrollPullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NoScrollPullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setPullLoadEnable(true);
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				if (mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
			}

			@Override
			public void onLoadMore() {
				if (mOnLoadMoreListener != null) {
					mOnLoadMoreListener.onLoadMore();
				} else {
					stopLoadMore();
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		mOnRefreshListener = l;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		mOnLoadMoreListener = l;
	}

	public void onRefreshComplete() {
		stopRefresh();
	}

	/** have = false: everything is loaded; the footer says so and loads no more. */
	public void onLoadMoreComplete(boolean have) {
		stopLoadMore();
		mFooterView.setPullLabel(have ? "查看更多" : "已经全部加载完了");
		setPullLoadEnable(have);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
