/*
 * Binds each BabyWorksItem in a BabyWorksListData to a recycled item_babyworks row showing student
 * name, class and publish time, the student icon and up to three cover images. getCount and
 * getItem read straight through to the list data, so rows reflect its current contents once
 * notifyDataSetChanged is called. Each row takes its covers from one of three sources: the
 * comma-separated cover list, a picture built from a video path, or the single cover URL.
 */
package com.norvonix.parent.babyworks;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.ResourceIds;
import com.norvonix.parent.common.file.FileMgr;
import com.norvonix.parent.common.image.GlideUtil;

import java.io.File;

public class BabyWorksAdapter extends BaseAdapter {

	public BabyWorksAdapter(BabyWorksListData babyWorksListData, Context mContext) {
		this.babyWorksListData = babyWorksListData;
		this.mContext = mContext;
	}
	
	/**
	 * Shared with the owning activity, which fills and sorts it; the adapter only reads it.
	 */
	private BabyWorksListData babyWorksListData;
	private Context mContext;
	@Override
	public int getCount(){
		return babyWorksListData.getBabyWorksCount();
	}

	@Override
	public Object getItem(int position) {
		return babyWorksListData.getBabyWorksItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its child views are cached in a ViewHolder stored as the
		// view's tag; a recycled row reuses that holder, so findViewById runs once per row view.
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(R.layout.item_babyworks, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mImageView = (ImageView)convertView.findViewById(ResourceIds.item_photo_imageview);
			mViewHolder.mImageView2 = (ImageView)convertView.findViewById(ResourceIds.item_photo_imageview_2);
			mViewHolder.mImageView3 = (ImageView)convertView.findViewById(ResourceIds.item_photo_imageview_3);
			mViewHolder.stuName = (TextView) convertView.findViewById(ResourceIds.student_name);
			mViewHolder.studentImageview = (ImageView) convertView.findViewById(ResourceIds.student_imageview);
			mViewHolder.classNamepublishTime = (TextView) convertView.findViewById(ResourceIds.classname_and_publish_time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// getBabyWorksItem returns null for an index outside the list, so position must lie within
		// getCount.
		BabyWorksItem bi = (BabyWorksItem)babyWorksListData.getBabyWorksItem(position);
		String url = bi.getCoverUrl();
		mViewHolder.stuName.setText(bi.getStuName());
		mViewHolder.classNamepublishTime.setText(bi.getClassName() + " " + bi.getPublishTime());
		String coverUrls = bi.coverUrls;
		// Every branch sets the visibility of all three image views because a recycled row may
		// still show covers from an earlier item. For example "x/s/1.jpg,x/s/2.jpg" splits into
		// two parts, loads x/b/1.jpg and x/b/2.jpg and hides the third view, while "," splits to
		// an empty array and hides all three.
		if(!TextUtils.isEmpty(coverUrls)){
			// up to three covers; small-size paths are swapped for the big ones
			String[] split = coverUrls.split(",");
			if (split.length>0){
				mViewHolder.mImageView.setVisibility(View.VISIBLE);
				GlideUtil.showAngleImage(mContext,split[0].replaceAll("/s/","/b/"),mViewHolder.mImageView);
			}else {
				mViewHolder.mImageView.setVisibility(View.INVISIBLE);
			}

			if(split.length >1){
				mViewHolder.mImageView2.setVisibility(View.VISIBLE);
				GlideUtil.showAngleImage(mContext,split[1].replaceAll("/s/","/b/"),mViewHolder.mImageView2);
			}else {
				mViewHolder.mImageView2.setVisibility(View.INVISIBLE);
			}

			if(split.length > 2){
				mViewHolder.mImageView3.setVisibility(View.VISIBLE);
				GlideUtil.showAngleImage(mContext,split[2].replaceAll("/s/","/b/"),mViewHolder.mImageView3);
			}else {
				mViewHolder.mImageView3.setVisibility(View.INVISIBLE);
			}

		}else if (url.indexOf(".mp4") != -1) {
			// Without a cover list, a cover URL containing .mp4 is treated as a file path and
			// FileMgr builds a picture from it, shown in the first slot only.
			mViewHolder.mImageView.setVisibility(View.VISIBLE);

			mViewHolder.mImageView2.setVisibility(View.INVISIBLE);
			mViewHolder.mImageView3.setVisibility(View.INVISIBLE);
			
			File videoFile = new File(url);
			String picUrl = FileMgr.createVideoThumbnail(videoFile);
			GlideUtil.showAngleImage(mContext,picUrl.replaceAll("/s/","/b/"),mViewHolder.mImageView );
		} else {
			// Any other cover URL is shown alone in the first slot, with the same /s/ to /b/ swap.
			mViewHolder.mImageView.setVisibility(View.VISIBLE);
			mViewHolder.mImageView2.setVisibility(View.INVISIBLE);
			mViewHolder.mImageView3.setVisibility(View.INVISIBLE);
			GlideUtil.showAngleImage(mContext,url.replaceAll("/s/","/b/"),mViewHolder.mImageView);
		}

		// The student icon is loaded for every row, whichever cover branch ran.
		GlideUtil.showImage(mContext, bi.student_icon, mViewHolder.studentImageview);
		return convertView;
	}

	class ViewHolder {
		ImageView mImageView;
		ImageView mImageView2;
		ImageView mImageView3;

		TextView stuName;
		ImageView studentImageview;
		TextView classNamepublishTime;
	}
	/**
	 * Holds only the holder of the row bound most recently; getView reassigns it on each call.
	 */
	private ViewHolder mViewHolder;
}
