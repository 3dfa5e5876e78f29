package com.norvonix.parent.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvonix.parent.common.image.GlideUtil;

import java.util.ArrayList;

/**
 * Pages of the picture viewer: each page shows one picture at full size (the "/b/" copy of a
 * "/s/" thumbnail URL). A tap on a picture goes to the listener set with
 * setmImageOnClickListener.
 */
public class PageAdapter extends PagerAdapter {

	private Context mContext;
	private ArrayList<String> mImages;
	private View.OnClickListener mImageOnClickListener;

	public PageAdapter(Context context, ArrayList<String> images) {
		mContext = context;
		mImages = images == null ? new ArrayList<String>() : images;
	}

	public void setmImageOnClickListener(View.OnClickListener listener) {
		mImageOnClickListener = listener;
	}

	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(mImageOnClickListener);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		String url = mImages.get(position);
		GlideUtil.showOriginalImage(mContext, url == null ? "" : url.replace("/s/", "/b/"), image, false);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
