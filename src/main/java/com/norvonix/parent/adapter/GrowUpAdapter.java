/*
 * Shows the album data of the BusinessManager that UserDataManager's getDynamicContainer returns,
 * one ShowView per row, and reads count and items from that manager on every call. Each inflated
 * row gets the constructor's listener once, and every bind tags the ShowView with its position and
 * passes it that position's item.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.view.ShowView;

public class GrowUpAdapter extends BaseAdapter {

	private Context mContext;
	private BabyShowListener mListener;
	
	public GrowUpAdapter(Context context, BabyShowListener listener,Handler handler) {
		mContext = context;
		mListener = listener;
		this.handler = handler;
	}
	
	@Override
	public int getCount() {
		return UserDataManager.getInstance().getDynamicContainer().getAlbumnDataCount();
	}

	@Override
	public Object getItem(int position) {
		return UserDataManager.getInstance().getDynamicContainer().getAlbumnData(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_babyshow_layout, null);
			mViewHolder.mShowView = (ShowView) convertView.findViewById(R.id.item_babyshow_showview);
			mViewHolder.mShowView.setOnShowItemClick(mListener);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The position tag is rewritten on each bind because a recycled row may now stand for a
		// different position.
		mViewHolder.mShowView.setTag(position);
		DynamicItem item = UserDataManager.getInstance().getDynamicContainer().getAlbumnData(position);
		mViewHolder.mShowView.setData(item, false); 
		
		return convertView;
	}
	
	class ViewHolder {
		ShowView mShowView;
	}
	
	private Handler handler;
}
