/*
 * Lists student applications from the shared business container, binding each RegisterItem to a
 * StudentApplyView that reports actions to the listener passed in. Every call to getCount or
 * getItem fetches the container's list afresh. Rows reuse their view through a ViewHolder kept on
 * the view's tag.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.listener.StudentApplyListener;
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.RegisterItem;
import com.norvonix.parent.view.StudentApplyView;

public class StudentApplyAdapter extends BaseAdapter{
	private Context context;
	private BusinessManager container = null;
	private StudentApplyListener mListener ;

	/**
	 * 构造方法
	 * @param context
	 */
	public  StudentApplyAdapter(Context context,int curstate,StudentApplyListener listener) {
		this.context = context;
		container = UserDataManager.getInstance().getDynamicContainer();
		mListener = listener;
	}

    public int getCount() {
    	return container.getStudentApplys().size();
	}

	public Object getItem(int pos) {
		// A position outside the list throws IndexOutOfBoundsException from List.get.
		return container.getStudentApplys().get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
	    RegisterItem item=(RegisterItem) getItem(position);
	    ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.item_apply_layout, null);
			mViewHolder.mShowView = (StudentApplyView) convertView.findViewById(R.id.item_apply_layout);
			// Set once per inflated row, so the same listener serves every row.
			mViewHolder.mShowView.setOnShowItemClick(mListener);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The row position is kept on the view's tag and renewed on each bind, since recycled
		// views move between positions.
		mViewHolder.mShowView.setTag(position);
		mViewHolder.mShowView.setData(item);
		
		return convertView;
	}

	static class ViewHolder {
		StudentApplyView mShowView;
	}
	
}
