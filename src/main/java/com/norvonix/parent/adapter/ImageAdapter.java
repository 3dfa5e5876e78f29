/*
 * Shows ImageItem entries from a list the caller passes in, each row a square image as wide as the
 * screen with the item's display name. When a click listener is given, every row shows a check
 * icon tagged with its position and drawn from the item's selection flag, and updateCheckState
 * writes a new flag and redraws. Paths containing ".mp4" are shown through a thumbnail made from
 * the video file.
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
import com.norvonix.parent.model.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ImageItem> mImages;
	private ViewHolder mViewHolder;
	/**
	 * Click listener for the check icons; when it is null the icons are hidden and no selection is
	 * drawn.
	 */
	private View.OnClickListener mOnCheckedChangeListener;
	
	public ImageAdapter(Context context , ArrayList<ImageItem> images , View.OnClickListener listener)
	{
		mContext = context;
		mImages = images;
		mOnCheckedChangeListener = listener;
	}
	
	@Override
	public int getCount() {
		return mImages.size();
	}

	@Override
	public Object getItem(int position) {
		// getView reads mImages directly, so the result here is not used to bind rows.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mImageView = (ImageView)convertView.findViewById(R.id.item_photo_imageview);
			mViewHolder.mCheckBox = (ImageView)convertView.findViewById(R.id.item_photo_checkbox);
			mViewHolder.picname = (TextView)convertView.findViewById(R.id.student_name);
			convertView.setTag( mViewHolder );
		}
		else
			mViewHolder = (ViewHolder) convertView.getTag();
		
		ImageItem image = mImages.get(position);
		if (mOnCheckedChangeListener != null)
		{
			mViewHolder.mCheckBox.setVisibility(View.VISIBLE);
			// The tag carries the row position, so the one shared listener can read which row's
			// icon was clicked from the view it receives.
			mViewHolder.mCheckBox.setTag(position);
			
			if(image.isSelect())
				mViewHolder.mCheckBox.setImageResource(R.drawable.icon_checked);
			else
				mViewHolder.mCheckBox.setImageResource(R.drawable.icon_unchecked);
			
			mViewHolder.mCheckBox.setOnClickListener(mOnCheckedChangeListener);
		}
		else
			mViewHolder.mCheckBox.setVisibility(View.GONE);
		
		// The width equals the screen width in pixels, so on a screen 1080 pixels wide each image
		// is set to 1080 by 1080.
		int itemW = mContext.getResources().getDisplayMetrics().widthPixels / 1;
		String url = image.getPath();
		mViewHolder.mImageView.setLayoutParams(new RelativeLayout.LayoutParams(itemW, itemW));
		mViewHolder.picname.setText(image.getDisplayName());
		// Any path containing ".mp4" anywhere counts as a video, and ImageLoader loads the
		// thumbnail path that FileMgr creates from that file.
		if(url.indexOf(".mp4")!=-1){
			File videoFile = new File(url);
			String picUrl = FileMgr.createVideoThumbnail(videoFile);
			ImageLoader.getInstance().displayImage(picUrl, mViewHolder.mImageView, ImageUtils.optionHead );
		}else{
			ImageLoader.getInstance().displayImage( url, mViewHolder.mImageView, ImageUtils.optionHead );
		}
		
        return convertView;
	}
	
	/**
	 * Stores the selection on the ImageItem and redraws the rows, so that position's row draws the
	 * matching icon.
	 */
	public void updateCheckState(int pos , boolean isChecked)
	{
		ImageItem image = mImages.get(pos);
		image.setSelect(isChecked);
		notifyDataSetChanged();
	}
	
	class ViewHolder
	{
		ImageView mImageView;
		ImageView mCheckBox;
		TextView picname;
	}
}
