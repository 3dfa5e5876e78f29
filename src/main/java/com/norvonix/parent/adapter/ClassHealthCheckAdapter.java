/*
 * Lists health-check entries as title, time and content rows. The entries come from the dynamic
 * container's homework list and are read on each call. getView fetches the entry before inflating
 * or reusing the row. A null entry leaves the row blank instead of failing. The publish time goes
 * through Util.getRightDisplayTime before it is shown.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.DynamicItem;

public class ClassHealthCheckAdapter  extends BaseAdapter{
	private Context context;
	/**
	 * This holder is a field reassigned on every bind, so it refers only to the most recently
	 * bound row.
	 */
	private ViewHolder holder;
	private BusinessManager container = null;
	
	public ClassHealthCheckAdapter(Context context){
		this.context = context;
		container = UserDataManager.getInstance().getDynamicContainer();
	}
	@Override
	public int getCount() {
		return container.getHomeWorkCount();
	}

	@Override
	public Object getItem(int position) {
		return container.getHomeWorkItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it is not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		DynamicItem item = (DynamicItem) getItem(position);
		
		if(null == view) {
			// The row is inflated without a parent. Its three text views are looked up inside the
			// inner student-item layout, not from the root.
			view = LayoutInflater.from(context).inflate(R.layout.item_student_sub_health, null);
			View itemView = view.findViewById(R.id.layout_student_item);
			holder = new ViewHolder();
			// The view with id student_item_image is a TextView and holds the title.
			holder.title = (TextView) itemView.findViewById(R.id.student_item_image);
			holder.time = (TextView) itemView.findViewById(R.id.student_item_user);
			holder.content = (TextView) itemView.findViewById(R.id.student_item_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// A null item blanks all three fields.
		if(item == null) {
			holder.title.setText("");
			holder.time.setText("");
			holder.content.setText("");
		} else {
			holder.title.setText(item.title);
			// The raw publish time is formatted by Util.getRightDisplayTime rather than shown as
			// stored.
			holder.time.setText(Util.getRightDisplayTime(item.publish_time));
			holder.content.setText(item.content);
		}
		return view;
	}
	
	static class ViewHolder{
		TextView title;
		TextView time;
		TextView content;
	}

}
