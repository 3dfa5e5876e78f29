/*
 * Binds each BabyShowItem of a LatestShowData to an item_latest_show row. Count and items are read
 * from the live list on every call, so list changes appear after notifyDataSetChanged. Row views
 * are cached in a ViewHolder kept as the row's tag, and rows for items of type 10016 get a like
 * count, a 60dp thumbnail and a time.
 */
package com.norvonix.parent.latestshowdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Util;

public class LatestShowAdapter extends BaseAdapter {
	private LatestShowData latestShowData;
	private Context context;
	/**
	 * Reassigned on each getView call, so it is valid only within that call.
	 */
	private ViewHolder holder;

	static class ViewHolder {
		LinearLayout likeLayout;
		TextView showName;
		TextView likeNum;
		TextView playNum;
		TextView publisher;
		TextView time;
		ImageView leftPic;
		ImageView show_play;
	}

	public LatestShowAdapter(Context context, LatestShowData latestShowData) {
		this.context = context;
		this.latestShowData = latestShowData;
	}

	/**
	 * Empties the shared list but does not notify; the caller must call notifyDataSetChanged.
	 */
	public void clear() {
		if (latestShowData.getList().size() > 0) {
			latestShowData.getList().clear();
		}
	}

	public void addItem(BabyShowItem bsi) {
		latestShowData.addLatestShow(bsi);
	}

	@Override
	public int getCount() {
		return latestShowData.getLatestShowCount();
	}

	@Override
	public BabyShowItem getItem(int position) {
		return latestShowData.getLatestShow(position);
	}

	@Override
	public long getItemId(int position) {
		// Every id is 0, so click listeners must locate items by position; the activity does this.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BabyShowItem bsi = getItem(position);
		// A new row is inflated only when there is no recycled view, and its lookups are stored
		// once in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_latest_show, null);
			View itemView = convertView.findViewById(R.id.latest_item_view);

			holder.showName = (TextView) itemView
					.findViewById(R.id.show_item_label);
            // Looked up from the row root rather than from latest_item_view, unlike the other
            // fields.
            holder.likeLayout=(LinearLayout)convertView
					.findViewById(R.id.like_layout);
			holder.likeNum = (TextView) itemView.findViewById(R.id.like_count_view);
			holder.playNum = (TextView) itemView.findViewById(R.id.play_times);
			holder.publisher = (TextView) itemView.findViewById(R.id.publisher);
			holder.leftPic = (ImageView) itemView.findViewById(R.id.show_icon);
			holder.time = (TextView) itemView.findViewById(R.id.show_time);
			holder.show_play = (ImageView) itemView
					.findViewById(R.id.show_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The check below compares the tag with the same picUrl that was just set, so it passes
		// whenever picUrl is not null.
		holder.leftPic.setTag(bsi.picUrl);
		holder.showName.setText(bsi.showName);
		holder.playNum.setText("" + bsi.playNum);
		holder.publisher.setText(bsi.publisherName);
		// Type 10016 shows likes and time with a 60dp square thumbnail and a 10dp right margin.
		// Other types hide the like layout and make time INVISIBLE, which keeps its space.
		if (bsi.type == 10016) {
			holder.likeLayout.setVisibility(View.VISIBLE);
			holder.likeNum.setText(bsi.praiseNum + "");
			LinearLayout.LayoutParams lp =new LinearLayout.LayoutParams(Util.dip2px(context, 60f), Util.dip2px(context, 60f));
			lp.rightMargin= Util.dip2px(context,10f);
			holder.leftPic.setLayoutParams(lp);
			holder.time.setText(bsi.time);
			holder.time.setVisibility(View.VISIBLE);
		} else {
			holder.likeLayout.setVisibility(View.GONE);
			holder.time.setVisibility(View.INVISIBLE);
		}

		if (holder.leftPic.getTag() != null
				&& holder.leftPic.getTag().equals(bsi.picUrl)) {
			ImageLoader.getInstance().displayImage(
					bsi.picUrl.replaceAll("/b/", "/s/"), holder.leftPic,
					ImageUtils.optionHead);
		}
		// showType 1 selects the edenplay icon; any other value selects show_play.
		if (bsi.showType == 1) {
			holder.show_play.setImageResource(R.drawable.edenplay);
		} else {
			holder.show_play.setImageResource(R.drawable.show_play);
		}
		return convertView;
	}

}
