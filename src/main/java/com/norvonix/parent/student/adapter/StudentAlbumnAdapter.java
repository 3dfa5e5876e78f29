/*
 * Feeds a grid with up to three rounded-corner thumbnails taken from the URL list of one
 * StudentAlbumnItem. getCount decides whether the album is a video by checking whether its first
 * URL ends in "mp4", and stores the answer in isVideo. getView reads isVideo to show the play
 * overlay and to shift each position by one, so the first URL is skipped. This relies on getCount
 * running before getView, which the hosting list view does when it lays out its rows. Images load
 * through Glide as bitmaps and are wrapped in a RoundedBitmapDrawable before being set.
 */
package com.norvonix.parent.student.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norvonix.parent.R;
import com.norvonix.parent.student.model.StudentAlbumnItem;

public class StudentAlbumnAdapter extends BaseAdapter {
	
	private Context mContext;
	private StudentAlbumnItem mAlbumnItem;
	/**
	 * Set only by getCount and read by getView; nothing sets it back to false, so once true it
	 * stays true for this adapter.
	 */
	private boolean isVideo = false;
	
	public StudentAlbumnAdapter(Context context, StudentAlbumnItem item) {
		mContext = context;
		mAlbumnItem = item;
	}

	@Override
	public int getCount() {
		mAlbumnItem.getResUrls();
		if(mAlbumnItem.getList().get(0).endsWith("mp4")) {
			isVideo = true;
		}
		// With a count of 3 or less, a video album shows count-1 cells because its first entry is
		// skipped, and any other album shows count; above 3 it always shows 3. For example, count
		// 3 with an mp4 first gives 2, and count 5 gives 3 whatever the type.
		return mAlbumnItem.getCount() <= 3 ? isVideo ? mAlbumnItem.getCount()-1 : mAlbumnItem.getCount() : 3;
	}

	@Override
	public String getItem(int position) {
		return mAlbumnItem.getUrl(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_student_recycler_album_item, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.item_student_recycler_album_image);
			holder.image_video = (ImageView) convertView.findViewById(R.id.item_video_button);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(isVideo) {
			holder.image_video.setVisibility(View.VISIBLE);
		} else {
			holder.image_video.setVisibility(View.GONE);
		}
		
		final ViewHolder finalHolder = holder;
		// For a video album cell 0 shows URL 1, which matches the count-1 in getCount.
		if(isVideo) position ++ ;
		// centerCrop fills the cell, and default_pic shows while loading and on failure; ALL
		// caches both the source and the decoded result on disk.
		Glide.with(mContext).load(getItem(position))
    	.asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_pic).error(R.drawable.default_pic).into(new BitmapImageViewTarget(finalHolder.image) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                // The radius is in pixels of the drawable, not dp, so the visible rounding varies
                // with screen density.
                circularBitmapDrawable.setCornerRadius(10);
                finalHolder.image.setImageDrawable(circularBitmapDrawable);
            }
        });
		return convertView;
	}
	
	class ViewHolder {
		ImageView image;
		ImageView image_video;
	}

}
