/*
 * Supplies a banner page as an ImageView cropped to fill it, loaded from the page's URL when
 * bound. createView must run before onBind, which uses the view it made.
 */
package com.norvonix.parent.banner.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norvonix.parent.common.image.GlideUtil;

/**
 * One banner page: a picture loaded from its URL, filling the page.
 */
public class BannerViewHolder implements ViewHolder<String> {

	/**
	 * One holder is made per page, so this field holds only that page's view.
	 */
	private ImageView mImageView;

	@Override
	public View createView(Context context) {
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return mImageView;
	}

	@Override
	public void onBind(Context context, int position, String data) {
		GlideUtil.showAngleImage(context, data, mImageView);
	}
}
