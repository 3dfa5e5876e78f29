package com.norvonix.parent.register;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.listener.StudentUsageListener;
import com.norvonix.parent.view.StudentUsageView;

public class StudentUsageAdapter extends BaseAdapter {
	private ClassUsageData classUsageData;
	private StudentUsageListener mListener;
	private Context context;

	static class ViewHolder {
		StudentUsageView mShowView;
	}

	public StudentUsageAdapter(ClassUsageData  classUsageData, StudentUsageListener mListener, Context context) {
		this.classUsageData = classUsageData;
		this.mListener = mListener;
		this.context = context;

	}

	@Override
	public int getCount() {
		return this.classUsageData.getStudentUsage().size();
	}

	@Override
	public Object getItem(int position) {
		return   classUsageData.getStudentUsage().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;

		if (view == null) {
			mViewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.item_usage_layout, null);
			mViewHolder.mShowView = (StudentUsageView) view.findViewById(R.id.item_usage_layout);
			mViewHolder.mShowView.setOnShowItemClick(this.mListener);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		 final StudentUsageBean data = (StudentUsageBean) getItem(position);
		mViewHolder.mShowView.setTag(position);
		mViewHolder.mShowView.setData(data);
		return view;
	}
}
