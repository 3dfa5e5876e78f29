/*
 * Fills a list with one row per album from the given ImageItem list, showing a cover picture, a
 * display name and a count. getView inflates item_album only when the list passes no recycled row.
 * It caches the three child views in a ViewHolder kept as the row's tag, then binds them from the
 * item at that position. The cover is loaded asynchronously through the app-wide ImageLoader.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.model.ImageItem;

import java.util.ArrayList;

public class AlbumAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes the caller makes appear after the adapter is told to refresh.
	 */
	private ArrayList<ImageItem> mImages;
	private Context mContext;

	public AlbumAdapter(Context context, ArrayList<ImageItem> images) {
		this.mContext = context;
		this.mImages = images;
	}

	@Override
	public int getCount() {
		// The row count follows the list size, so the list must be non-null before the view asks
		// for it.
		return mImages.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// 引入布局
			convertView = inflater.inflate(R.layout.item_album, parent, false);
			mViewHolder = new ViewHolder();
			//初始化控件
			mViewHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_photo_imageview);
			mViewHolder.mAlbumName = (TextView) convertView.findViewById(R.id.item_photo_textview_name);
			mViewHolder.mAlbumCount = (TextView) convertView.findViewById(R.id.item_photo_textview_count);
			
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups in
			// the else branch.
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		//赋值并显示
		ImageItem image = mImages.get(position);
		// Concatenating with an empty string turns the count into text, so setText takes the
		// CharSequence overload.
		mViewHolder.mAlbumCount.setText(""+image.getCount());
		mViewHolder.mAlbumName.setText(image.getDisplayName());

		// 屏幕宽度的三分之一（未使用）
		int widthPix = mContext.getResources().getDisplayMetrics().widthPixels;
		int itemWidth = (widthPix / 3);

		// 显示图片
		String url = image.getPath();
		// The picture is fetched off the UI thread with the display settings in
		// ImageUtils.optionAlbum.
		ImageLoader.getInstance().displayImage(url,
				mViewHolder.mImageView, ImageUtils.optionAlbum);
		
		return convertView;
	}

	class ViewHolder {
		ImageView mImageView;
		TextView mAlbumName;
		TextView mAlbumCount;
	}

}
