/*
 * Adapts a CookListData to list rows, each summarising one published recipe as a title, time, date
 * range, type and publisher. getCount and getItem delegate to CookListData. getView fills a row
 * whose text views live inside the layout_list_announce child of the point item layout, and reuses
 * rows through a ViewHolder tag.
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
import com.norvonix.parent.cook.CookDetailItem;
import com.norvonix.parent.cook.CookListData;

public class CookAdapter extends BaseAdapter {
	private Context context;

	private CookListData cookListData;

	/**
	 * Shared field that only holds the holder of the row bound last.
	 */
	private CookAdapter.ViewHolder holder;

	public CookAdapter(Context context, CookListData cookListData) {
		this.context = context;
		this.cookListData = cookListData;
	}

	@Override
	public int getCount() {
		return cookListData.getCount();
	}

	@Override
	public Object getItem(int position) {
		return cookListData.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CookDetailItem item = (CookDetailItem) getItem(position);

		if (null == view) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_point,
					null);
			// The text views are looked up inside this child view rather than the row root, so
			// their ids must belong to it.
			View cookView = view.findViewById(R.id.layout_list_announce);

			holder = new ViewHolder();
			holder.title = (TextView) cookView
					.findViewById(R.id.announce_title);
			holder.time = (TextView) cookView
					.findViewById(R.id.announce_time);
			holder.content = (TextView) cookView
					.findViewById(R.id.point_content);
			holder.type = (TextView) cookView
					.findViewById(R.id.announce_type);
			holder.name = (TextView) cookView
					.findViewById(R.id.publish_name);

			view.setTag(holder);
		} else {
			holder = (CookAdapter.ViewHolder) view.getTag();
		}

		// Empty entries blank all five fields so a recycled row shows no leftover text.
		if (item == null) {
			holder.title.setText("");
			holder.time.setText("");
			holder.content.setText("");
			holder.type.setText("");
			holder.name.setText("");
		} else {
			// publish_time goes through Util.getRightDisplayTime for display rather than being
			// shown raw.
			holder.time.setText(Util.getRightDisplayTime(item.publish_time));
			holder.title.setText("宝宝食谱");
			// For a begin_time of A and an end_time of B, the content reads A--B followed by the
			// recipe suffix.
			holder.content.setText(item.begin_time + "--" + item.end_time+"食谱");
			holder.type.setText("食谱");
			holder.name.setText(item.publisher_name);
		}
		return view;

	}

	static class ViewHolder {
		TextView title;
		TextView time;
		TextView content;
		TextView type;
		TextView name;
	}

}
