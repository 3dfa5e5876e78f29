/*
 * Lists per-student comment points as CommentStudentView rows. The count and each
 * CommentStudentBean are read from the dynamic container captured at construction. A row gets the
 * show listener once, when it is inflated, and every bind resets the position tag and hands the
 * bean to the view.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.CommentStudentBean;
import com.norvonix.parent.view.CommentStudentView;

public class ClasscommentAdapter extends BaseAdapter {

	private Context mContext;
	private BabyShowListener mListener;
	private BusinessManager businessManager;
	public ClasscommentAdapter(Context context,BabyShowListener listener) {
		mContext = context;
		mListener = listener;
		// The container is captured once, so later calls always read this same instance.
		businessManager = UserDataManager.getInstance().getDynamicContainer();
	}

	@Override
	public int getCount() {
		return businessManager.getpointTotalCount();
	}

	@Override
	public Object getItem(int position) {
		return businessManager.getpointData(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes when entries before it are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_classcomment_layout, null);
			mViewHolder.mShowView = (CommentStudentView) convertView
					.findViewById(R.id.item_classcomment_view);
			mViewHolder.mShowView.setOnShowItemClick(mListener);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// The tag is set before setData so the position is already current when the view is
		// refreshed.
		mViewHolder.mShowView.setTag(Integer.valueOf(position));

		// getItem reads the container by index; a position beyond the container's count is not
		// checked here.
		CommentStudentBean item = (CommentStudentBean) getItem(position);
		mViewHolder.mShowView.setData(item);

		return convertView;
	}

	class ViewHolder {
		CommentStudentView mShowView;
	}
}
