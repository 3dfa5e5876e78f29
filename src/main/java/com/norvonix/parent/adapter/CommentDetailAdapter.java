/*
 * Shows one row per KeyValue entry, turning each entry's key into an icon and a short label and
 * its value into a star count on a RatingBar. getView inflates a row or reuses one, caches its
 * three views in a ViewHolder stored as the row's tag, then picks the icon and label with a switch
 * on the numeric key. The list passed to the constructor is held by reference, so changes to it
 * appear once the adapter is told to refresh.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hedgehog.ratingbar.RatingBar;
import com.norvonix.parent.R;
import com.norvonix.parent.model.KeyValue;

import java.util.ArrayList;

public class CommentDetailAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<KeyValue> mImages;
	/**
	 * Holds only the holder of the row bound most recently; getView reassigns it on every call
	 * before using it.
	 */
	private ViewHolder mViewHolder;

	public CommentDetailAdapter(Context context, ArrayList<KeyValue> images) {
		mContext = context;
		mImages = images;
	}

	@Override
	public int getCount() {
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
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = (LayoutInflater.from(mContext)).inflate(
					R.layout.item_studentcomment, parent, false);
			mViewHolder = new ViewHolder();

			mViewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.image_cmment_item);
			mViewHolder.desc = (TextView) convertView
					.findViewById(R.id.text_comment_desc);
			mViewHolder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.comment_ratingbar);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		KeyValue image = mImages.get(position);

		// The key is parsed as a decimal integer, so "3" selects the exercise icon and its label.
		// A non-numeric key makes Integer.valueOf throw NumberFormatException, and any number
		// outside 1 to 9 sets neither icon nor label.
		switch (Integer.valueOf(image.key)) {
		case 1:
			mViewHolder.mImageView.setImageResource(R.drawable.emotion);
			mViewHolder.desc.setText("情绪");
			break;

		case 2:
			mViewHolder.mImageView.setImageResource(R.drawable.polite);
			mViewHolder.desc.setText("礼貌");
			break;

		case 3:
			mViewHolder.mImageView.setImageResource(R.drawable.execise);
			mViewHolder.desc.setText("锻炼");
			break;

		case 4:
			mViewHolder.mImageView.setImageResource(R.drawable.labor);
			mViewHolder.desc.setText("劳动");
			break;

		case 5:
			mViewHolder.mImageView.setImageResource(R.drawable.game);
			mViewHolder.desc.setText("游戏");
			break;

		case 6:
			mViewHolder.mImageView.setImageResource(R.drawable.eat);
			mViewHolder.desc.setText("就餐");
			break;

		case 7:
			mViewHolder.mImageView.setImageResource(R.drawable.reading);
			mViewHolder.desc.setText("学习");
			break;

		case 8:
			mViewHolder.mImageView.setImageResource(R.drawable.bodyhealth);
			mViewHolder.desc.setText("卫生");
			break;
		case 9:
			mViewHolder.mImageView.setImageResource(R.drawable.sleeping);
			mViewHolder.desc.setText("睡眠");
			break;
		default:
			break;
		}

		// The value string is parsed the same way, so "4" sets four stars; a null or non-numeric
		// value throws.
		mViewHolder.ratingBar.setStar(Integer.valueOf(image.value));

		return convertView;
	}

	class ViewHolder {
		ImageView mImageView;
		TextView desc;
		RatingBar ratingBar;
	}

}
