/*
 * Lists per-student usage beans from the shared business container, each drawn by a
 * StudentUsageView that forwards user actions to the given StudentUsageListener. getCount and
 * getItem read the container's list again on every call. Row views are recycled through a
 * ViewHolder kept on the view's tag.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.listener.StudentUsageListener;
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ClassUsageBean;
import com.norvonix.parent.model.StudentUsageBean;
import com.norvonix.parent.view.StudentUsageView;

public class StudentUsageAdapter extends BaseAdapter{
	private Context context;
	private BusinessManager container = null;
	private StudentUsageListener mListener ;
	ClassUsageBean usage; 

	/**
	 * 构造方法
	 * @param context
	 */
	public  StudentUsageAdapter(Context context,int curstate,StudentUsageListener listener) {
		this.context = context;
		container = UserDataManager.getInstance().getDynamicContainer();
		mListener = listener;
	}

	public int getCount() {
		return container.getStudentUsage().size();
	}

	public Object getItem(int pos) {
		// An index past the end of the list throws IndexOutOfBoundsException.
		return container.getStudentUsage().get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.item_usage_layout, null);
			mViewHolder.mShowView = (StudentUsageView) convertView.findViewById(R.id.item_usage_layout);
			// Wired only when the row is first inflated, so a reused row keeps the listener
			// without it being added again.
			mViewHolder.mShowView.setOnShowItemClick(mListener);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		StudentUsageBean item = (StudentUsageBean) getItem(position);
		// The tag is refreshed with the current position before the data is set, so a recycled
		// view never keeps its old row index.
		mViewHolder.mShowView.setTag(position);
		mViewHolder.mShowView.setData(item);
		
		return convertView;
	}

	static class ViewHolder {
		StudentUsageView mShowView;
	}

}
