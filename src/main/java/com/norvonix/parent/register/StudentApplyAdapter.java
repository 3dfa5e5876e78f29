package com.norvonix.parent.register;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.listener.StudentApplyListener;
import com.norvonix.parent.view.StudentApplyView;

public class StudentApplyAdapter extends BaseAdapter {

	private RegisterData registerData;
	private StudentApplyListener mListener;
	private Context context;

	static class ViewHolder {
		StudentApplyView mShowView;
	}

	public StudentApplyAdapter(RegisterData  registerData, StudentApplyListener mListener, Context context) {
		this.registerData = registerData;
		this.mListener = mListener;
		this.context = context;

	}

	@Override
	public int getCount() {

		return this.registerData.getList().size();
	}

	@Override
	public Object getItem(int position) {
			return registerData.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;

		final RegisterItem data = (RegisterItem) getItem(position);
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = View.inflate(context, R.layout.item_apply_layout, null);
			mViewHolder.mShowView = (StudentApplyView) view.findViewById(R.id.item_apply_layout);
			mViewHolder.mShowView.setOnShowItemClick(this.mListener);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		mViewHolder.mShowView.setTag(position);
		mViewHolder.mShowView.setData(data);
		return view;
	}
}
