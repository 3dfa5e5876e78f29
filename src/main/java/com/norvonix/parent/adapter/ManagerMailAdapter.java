/*
 * Lists leave messages from the report manager that UserDataManager returns, one CommentView per
 * row, and reads size and items from that manager on every call. The listener given to the
 * constructor is attached once per inflated row, and each bind tags the CommentView with its
 * position and passes it the message at that position.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.LeaveMessageItem;
import com.norvonix.parent.view.CommentView;

public class ManagerMailAdapter extends BaseAdapter {

	private Context mContext;
	private BabyShowListener mListener;
	
	public ManagerMailAdapter(Context context, BabyShowListener listener) {
		mContext = context;
		mListener = listener;
	}
	
	@Override
	public int getCount() {
		return UserDataManager.getInstance().getReportManager().getLeaveMessageSize();
	}

	@Override
	public Object getItem(int position) {
		return UserDataManager.getInstance().getReportManager().getLeaveMessageByPosition(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_manager_mail_layout, null);
			mViewHolder.mShowView = (CommentView) convertView.findViewById(R.id.item_mail_showview);
			mViewHolder.mShowView.setOnShowItemClick(mListener);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Rewritten on every bind because a recycled row may now show a different position.
		mViewHolder.mShowView.setTag(position);
		LeaveMessageItem item = UserDataManager.getInstance().getReportManager().getLeaveMessageByPosition(position); 
		mViewHolder.mShowView.setLeaveMessageData(item);
		return convertView;
	}
	
	class ViewHolder {
		CommentView mShowView;
	}
}
