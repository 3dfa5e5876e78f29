/*
 * Acts as a non-scrolling list inside a vertical LinearLayout. fillRows rebuilds every child from
 * the adapter, optional dividers, the row background and the click listeners. It runs whenever the
 * adapter reports a change through the registered observer, and whenever any setter changes the
 * divider, the selector or a listener, so each setter can be called in any order.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that does not scroll: every row of the adapter is added as a child of this vertical
 * LinearLayout, so it can sit inside list rows and scroll views. Rows are rebuilt when the
 * adapter's data changes.
 */
public class RigidListView extends LinearLayout {

	private ListAdapter mAdapter;
	private int mDividerRes = 0;
	private int mSelectorRes = 0;
	private OnItemClickListener mOnItemClickListener;
	private OnLongItemClickListener mOnLongItemClickListener;

	/**
	 * Both callbacks rebuild all rows, because no views are kept to update in place.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRows();
		}

		@Override
		public void onInvalidated() {
			fillRows();
		}
	};

	public RigidListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public RigidListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** A drawable resource drawn between rows; 0 for none. */
	public void setDivider(int resId) {
		mDividerRes = resId;
		fillRows();
	}

	/** A drawable resource used as the background of each row; 0 keeps the row's own. */
	public void setItemSelector(int resId) {
		mSelectorRes = resId;
		fillRows();
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter is unregistered so its changes no longer rebuild this view.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillRows();
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * Listeners are attached while rows are built, so changing one means rebuilding.
	 */
	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
		fillRows();
	}

	public void setOnLongItemClickListener(OnLongItemClickListener l) {
		mOnLongItemClickListener = l;
		fillRows();
	}

	private void fillRows() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		int count = mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// Dividers go only between rows, so n rows get n - 1 dividers. Child indexes then stop
			// matching adapter positions: three rows become row, divider, row, divider, row.
			if (i > 0 && mDividerRes != 0) {
				ImageView divider = new ImageView(getContext());
				divider.setImageResource(mDividerRes);
				divider.setScaleType(ImageView.ScaleType.FIT_XY);
				addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			// Passing no convertView makes the adapter build a fresh row on every rebuild.
			View row = mAdapter.getView(i, null, this);
			if (mSelectorRes != 0) {
				row.setBackgroundResource(mSelectorRes);
			}
			final int position = i;
			if (mOnItemClickListener != null) {
				row.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The adapter is read at click time, so a listener sees the current
						// adapter.
						mOnItemClickListener.onItemClick(v, mAdapter, position);
					}
				});
			}
			if (mOnLongItemClickListener != null) {
				row.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mOnLongItemClickListener.onItemLongClick(v, mAdapter, position);
						// Returning true consumes the long press, so no normal click follows it.
						return true;
					}
				});
			}
			addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View view, ListAdapter adpater, int position);
	}

	public interface OnLongItemClickListener {
		void onItemLongClick(View view, ListAdapter adpater, int index);
	}
}
