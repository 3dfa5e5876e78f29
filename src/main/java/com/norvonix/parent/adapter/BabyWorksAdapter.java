/*
 * Shows children's works as rows with a square cover image and class, student and publish-time
 * text, taking entries from the shared dynamic container. Each image is sized from the screen
 * width. The cover source depends on the URL: video paths get a generated thumbnail, and any other
 * URL is rewritten to its small variant before the image loader fetches it.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.file.FileMgr;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.BabyWorksItem;

import java.io.File;

public class BabyWorksAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * This holder field is reassigned on every getView call, so it only refers to the row bound
	 * last.
	 */
	private ViewHolder mViewHolder;
	private BusinessManager container = null;

	public BabyWorksAdapter(Context context) {
		mContext = context;
		container = UserDataManager.getInstance().getDynamicContainer();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_babyworks, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.item_photo_imageview);
			mViewHolder.className = (TextView) convertView
					.findViewById(R.id.class_name);
			mViewHolder.stuName = (TextView) convertView
					.findViewById(R.id.student_name);
			mViewHolder.publishTime = (TextView) convertView
					.findViewById(R.id.publish_time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		BabyWorksItem bi = (BabyWorksItem) container.getBabyWorksItem(position);
		// The side equals the full screen width in pixels; for example, a 1080 px wide screen
		// gives a 1080 x 1080 image.
		int itemWidth = mContext.getResources().getDisplayMetrics().widthPixels
				/ 1;
		String url = bi.getCoverUrl();
		mViewHolder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(
				itemWidth, itemWidth));
		mViewHolder.className.setText(bi.getClassName());
		mViewHolder.stuName.setText(bi.getStuName());
		mViewHolder.publishTime.setText(bi.getPublishTime());
		// Any occurrence of ".mp4" counts, not just a suffix, so "clip.mp4.jpg" also takes the
		// video branch.
		if (url.indexOf(".mp4") != -1) {
			// The URL is used as a local file path here, and the string that createVideoThumbnail
			// returns is passed to the loader as the image URI.
			File videoFile = new File(url);
			String picUrl = FileMgr.createVideoThumbnail(videoFile);
			ImageLoader.getInstance().displayImage(picUrl,
					mViewHolder.mImageView, ImageUtils.optionHead);
		} else {
			// replaceAll treats "/b/" as a regex and replaces every match, so ".../b/x/b/y.jpg"
			// becomes ".../s/x/s/y.jpg".
			ImageLoader.getInstance().displayImage(
					url.replaceAll("/b/", "/s/"), mViewHolder.mImageView,
					ImageUtils.optionHead);
		}
		return convertView;
	}

	@Override
	public int getCount() {
		return container.getBabyWorksCount();
	}

	@Override
	public Object getItem(int position) {
		return container.getBabyWorksItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every id is 0, so only the position identifies a row.
		return 0;
	}

	class ViewHolder {
		ImageView mImageView;
		TextView className;
		TextView stuName;
		TextView publishTime;
	}
}
