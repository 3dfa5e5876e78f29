/*
 * Binds point entries from the shared business container to item_point rows, using the DynamicItem
 * model that notices also use but showing the title and content in full. Each row's widgets are
 * found once, kept in a ViewHolder tagged on the root view and reused when the list recycles the
 * row. Counts and items are read from the container on every call.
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

public class PointsAdapter extends BaseAdapter {
	
	private Context context;
	private BusinessManager container = null;
	private ViewHolder holder;
	
	/**
	 * 构造方法
	 * @param context
	 */
	public PointsAdapter(Context context) {
		this.context = context;
		// Taken from the UserDataManager singleton once; the adapter reads through this reference,
		// so container changes show up once the list is notified.
		container = UserDataManager.getInstance().getDynamicContainer();
	}

	@Override
	public int getCount() {
		return container.getpointCount();
	}

	@Override
	public Object getItem(int pos) {
		return container.getpointData(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position serves as the id.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		DynamicItem mDynamic = (DynamicItem) getItem(pos);
		View mLayout = null;
		if (convertView == null) {
			mLayout = LayoutInflater.from(context).inflate(
					R.layout.item_point, null);
			// The holder's widgets are looked up under this inner layout rather than the row root.
			View holderView = mLayout.findViewById(R.id.layout_list_announce);
			holder = new ViewHolder();
			holder.title = (TextView) holderView
					.findViewById(R.id.announce_title);
			holder.time = (TextView) holderView
					.findViewById(R.id.announce_time);
			holder.content = (TextView) holderView
					.findViewById(R.id.point_content);
			holder.type = (TextView) holderView
					.findViewById(R.id.announce_type);
			holder.publishName = (TextView) holderView
					.findViewById(R.id.publish_name);
			mLayout.setTag(holder);
		} else {
			mLayout = convertView;
			holder = (ViewHolder) mLayout.getTag();
		}
		// For a null item only the four text fields are cleared; the publisher field keeps the
		// text from any earlier bind.
		if (mDynamic == null) {
			holder.title.setText("");
			holder.time.setText("");
			holder.content.setText("");
			holder.type.setText("");
		} else {
			holder.title.setText(mDynamic.title);
			holder.time.setText(Util.getRightDisplayTime(mDynamic.publish_time));
			holder.content.setText(mDynamic.content);
			// type is a number shown as its decimal text, so 2 is shown as "2".
			holder.type.setText(String.valueOf(mDynamic.type));
			holder.publishName.setText(mDynamic.publisher_name);
		}

		return mLayout;
	}

	/**
	 * 显示数据控件
	 */
	static class ViewHolder {
		TextView title;
		TextView time;
		TextView content;
		TextView type;
		TextView publishName;
	}
}
