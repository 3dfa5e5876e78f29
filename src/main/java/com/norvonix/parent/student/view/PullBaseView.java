package com.norvonix.parent.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.norvonix.parent.view.xgridview.PullToRefreshBase;

/**
 * Pull-to-refresh container for the baby tab's feed: pulling down at the top asks for newer
 * items (onHeaderRefresh), pulling up at the bottom for older ones (onFooterRefresh). Each
 * stays open until its complete call.
 */
public abstract class PullBaseView<T extends View> extends PullToRefreshBase<T> {

	private OnRefreshListener mOnRefreshListener;

	public PullBaseView(Context context) {
		super(context);
	}

	public PullBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	@Override
	protected boolean dispatchRefresh(boolean fromStart) {
		if (mOnRefreshListener == null) {
			return false;
		}
		if (fromStart) {
			mOnRefreshListener.onHeaderRefresh(this);
		} else {
			mOnRefreshListener.onFooterRefresh(this);
		}
		return true;
	}

	public void onHeaderRefreshComplete() {
		onRefreshComplete();
	}

	public void onFooterRefreshComplete() {
		onRefreshComplete();
	}

	public interface OnRefreshListener {
		void onHeaderRefresh(PullBaseView view);

		void onFooterRefresh(PullBaseView view);
	}
}
