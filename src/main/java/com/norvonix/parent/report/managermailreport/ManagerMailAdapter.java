/*
 * Adapts the shared ManagerMailData list to the list view. Each row is bound to a CommentView that
 * shows one item and forwards row actions to the activity's BabyShowListener.
 */
package com.norvonix.parent.report.managermailreport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.view.CommentView;

public class ManagerMailAdapter extends BaseAdapter {

	class ViewHolder {
		CommentView mShowView;
	}
	
	private Context mContext;
	private BabyShowListener mListener;
	private ManagerMailData mManagerMailData;

	public ManagerMailAdapter(Context context, BabyShowListener listener,
			ManagerMailData letterData) {
		mContext = context;
		mListener = listener;
		mManagerMailData = letterData;
	}

	@Override
	public int getCount() {
		return mManagerMailData.getLeaveMessageSize();
	}

	@Override
	public Object getItem(int position) {
		return mManagerMailData.getLeaveMessageByPosition(position);
	}

	@Override
	public long getItemId(int id) {
		// Rows have no stable id; every position reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;

		// The listener is set only when a row is first inflated, because every row uses the same
		// listener and recycled views keep it.
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_manager_mail_layout,
					null);

			mViewHolder.mShowView = (CommentView) view
					.findViewById(R.id.item_mail_showview);
			mViewHolder.mShowView.setOnShowItemClick(mListener);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		// Set again on every bind, because a recycled view moves between positions; the tag always
		// holds the current row index.
		mViewHolder.mShowView.setTag(Integer.valueOf(position));
		ManagerMailItem item = mManagerMailData
				.getLeaveMessageByPosition(position);
		mViewHolder.mShowView.setLeaveMessageData(item);

		return view;
	}
	
}
