package com.norvonix.parent.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The parent's class-show list: no pull-to-refresh, only a load-more footer. Loading ends by
 * itself when the adapter reports changed data.
 */
public class MainStuListView extends XListView {

	private OnLoadMoreListener mOnLoadMoreListener;
	private ListAdapter mAdapter;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			stopLoadMore();
		}
	};

	public MainStuListView(Context context) {
		super(context);
		init();
	}

	public MainStuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MainStuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setPullRefreshEnable(false);
		setPullLoadEnable(true);
		setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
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

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		super.setAdapter(adapter);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		mOnLoadMoreListener = l;
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
