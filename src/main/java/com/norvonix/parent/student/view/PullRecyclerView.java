/*
 * A PullBaseView whose scrolling child is a RecyclerView built in createRefreshableView.
 * setAdapter and setLayoutManager forward to that child through mRefreshableView.
 */
package com.norvonix.parent.student.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView inside a PullBaseView.
 */
public class PullRecyclerView extends PullBaseView<RecyclerView> {

	public PullRecyclerView(Context context) {
		super(context);
	}

	public PullRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		// attrs are not passed on, so XML attributes do not reach the RecyclerView. It shows no
		// items until a layout manager is set.
		return new RecyclerView(context);
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
		mRefreshableView.setLayoutManager(layoutManager);
	}
}
