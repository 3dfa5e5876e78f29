/*
 * Presents students through one StudentDetailView per row, handing each view its StudentItem and a
 * shared click listener. The data comes from UserDataManager when a listener is supplied, or from
 * setListData otherwise. getCount and getItem read that data on every call.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.StudentDetailListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.StudentListData;
import com.norvonix.parent.view.StudentDetailView;

public class StudentAdapter extends BaseAdapter{
	private Context context;
    private StudentDetailListener mListener;;
	private StudentListData list;
	/**
	 * Holds -1 until setTxtColor supplies a value.
	 */
	int color = -1;

	/**
	 * Leaves the list null, so setListData must be called before the adapter is attached or
	 * counted.
	 */
	public StudentAdapter(Context context) {
		this.context = context;
	}
	public StudentAdapter(Context context,
			StudentDetailListener listener) {
		this.context = context;
		list = UserDataManager.getInstance().getStudentListData();
        this.mListener = listener;
	}

	public void setTxtColor(int color) {
		this.color = color;
	}

	public void setListData(StudentListData list) {
		this.list = list;
	}
	
	public int getCount() {
		return list.getCount();
	}

	public Object getItem(int pos) {
		return list.getItem(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.item_student_whole_layout, null);
			mViewHolder.mShowView = (StudentDetailView) convertView.findViewById(R.id.item_student_detailview);
			// The listener is attached only when a row is inflated; recycled rows keep it.
			mViewHolder.mShowView.setOnShowItemClick(mListener);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The position goes on the detail view's tag again on every bind, so a recycled view
		// always carries its current row.
		mViewHolder.mShowView.setTag(position);
		
		StudentItem item = (StudentItem) getItem(position);
		mViewHolder.mShowView.setData(item);
		
		return convertView;
	}

	class ViewHolder {
		StudentDetailView mShowView;
	}
}
