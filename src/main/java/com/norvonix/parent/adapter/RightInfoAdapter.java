/*
 * Lists a fixed set of VIP membership benefits, each shown as an icon and a description in a list
 * view. The entries live in a static list that is filled once when the class loads. Every adapter
 * instance therefore shows the same seven items in the same order. Rows are recycled through a
 * ViewHolder stored in the view tag.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.VIPListItem;

import java.util.ArrayList;
import java.util.List;

public class RightInfoAdapter extends BaseAdapter {

	/**
	 * Shared by all instances; nothing in this class changes it after the static initializer.
	 */
	private static List<VIPListItem> items = new ArrayList<VIPListItem>();
	static {
		items.add(new VIPListItem(
				"http://www.baidu.com",
				R.drawable.vip_video, "开通视频的幼儿园，视频会员用户可实时关注校园"));
		items.add(new VIPListItem(
				"http://www.baidu.com",
				R.drawable.babyalbumn, "发布宝宝相册，秀出宝宝精彩"));
		items.add(new VIPListItem(
				"http://www.baidu.com",
				R.drawable.growth001, "记录和分析宝宝发育，均衡膳食营养"));
		items.add(new VIPListItem(
				"http://www.baidu.com",
				R.drawable.vip_download, "保存宝宝在学校的精彩瞬间照片"));
		items.add(new VIPListItem(
				"http://www.baidu.com",
				R.drawable.vip_voice, "在乐园秀出宝宝语言的才能"));
		items.add(new VIPListItem(
				"http://www.baidu.com",
				R.drawable.vip_addrelation, "邀请更多亲友共同关注宝宝成长"));
		items.add(new VIPListItem(
				"http://www.baidu.com",
				R.drawable.vip_vip, "会员特殊标记，VIP标记老师可见"));
	}

	/**
	 * Used only to inflate row layouts.
	 */
	private Context context;

	public RightInfoAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, which stays stable because the list never changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VIPListItem item = items.get(position);
		ViewHolder viewHolder = null;
		// Inflates list_pay_right and looks up its two views only for a new row; recycled rows
		// reuse the holder from their tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_pay_right, null);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img_right_src);
			viewHolder.info = (TextView) convertView.findViewById(R.id.txt_right_info);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both views are set on every bind, so a recycled row shows only the current item's text
		// and icon.
		viewHolder.info.setText(item.getInfo());
		viewHolder.img.setImageResource(item.getImg());
		return convertView;
	}

	class ViewHolder {
		TextView info;
		ImageView img;
	}

}
