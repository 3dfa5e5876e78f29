/*
 * Lists camera entries held by the shared business container and shows each entry's configuration
 * and location text. Rows are inflated once and reused through a ViewHolder kept on the view's
 * tag. Whether the online-state area is shown depends on the video supplier that AppRightUtil
 * reports, which is read again on every bind.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.OlVideoItem;

public class OlVideoAdapter extends BaseAdapter {

	private ViewHolder holder;
	private Context context;
	private BusinessManager container = null;
	
	public OlVideoAdapter(Context context){
        this.context=context;
        container = UserDataManager.getInstance().getDynamicContainer();
	}
	public int getCount() {
		return container.getOlVideoCount();
	}

	public Object getItem(int pos) {
		return container.getOlVideoItem(pos);
	}

	public long getItemId(int pos) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {
		OlVideoItem mDynamic=(OlVideoItem) getItem(pos);
		View mItemLayout = null;
		if (convertView == null) {
			mItemLayout = LayoutInflater.from(context).inflate(
					R.layout.item_onlinevideo, null);
			View holderView = mItemLayout
					.findViewById(R.id.olvideo_dynamic_item);
			holder = new ViewHolder();
			holder.leftPic = (ImageView) holderView
					.findViewById(R.id.olvideo_leftpic);
			holder.config = (TextView) holderView
					.findViewById(R.id.olvideo_config);
			holder.location = (TextView) holderView
					.findViewById(R.id.olvideo_position_des);
			holder.stateLayout = (LinearLayout) holderView.findViewById(R.id.ol_state_layout);
			holder.onlineState = (TextView) holderView.findViewById(R.id.olvideo_state);
			mItemLayout.setTag(holder);
		} else {
			mItemLayout = convertView;
			holder = (ViewHolder) mItemLayout.getTag();
		}
	
		// A null item blanks the two text fields and still falls through to the supplier check
		// below.
		if (mDynamic == null) {
			holder.config.setText("");
			holder.location.setText("");
		} else {
			String conf = mDynamic.getConfig();
			String loc = mDynamic.getVideoLoc();
			if (conf != null) {
				// The character class matches an ASCII comma, a pipe or a full-width comma, and
				// each becomes a space, so "720P,H264|IR" becomes "720P H264 IR". A null config is
				// set as it is.
				conf = conf.replaceAll("[,|，]", " ");
				holder.config.setText(conf);
			} else {
				holder.config.setText(conf);
			}
			// Locations longer than 25 characters keep their first 25 and gain "...", so a
			// 30-character location shows as 28 characters.
			if (loc != null && loc.length()>25) {
				holder.location
						.setText(loc.subSequence(0, 25) + "...");
			} else {
				holder.location.setText(loc);
			}
		}
		int videoSupplierType = 0;
		// Any exception from the supplier lookup is swallowed and leaves the type at 0, which
		// falls into the hidden case below.
		try {
			videoSupplierType = AppRightUtil.getVideoSupplier();
		} catch (Exception e) {

		}
		// the online state is only shown for supplier 7001
		if (videoSupplierType != 7001) {
			holder.stateLayout.setVisibility(View.GONE);
		}
		return mItemLayout;
	}

	/**
	 * 摄像头基本信息显示列表中的控件
	 */
	public static class ViewHolder {
		public TextView config;
		public ImageView leftPic;
		public TextView location;
		public LinearLayout stateLayout;
		public TextView onlineState; // 在线状态
	}
}
