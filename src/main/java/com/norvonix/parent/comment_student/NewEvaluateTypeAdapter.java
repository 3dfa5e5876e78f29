package com.norvonix.parent.comment_student;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvonix.parent.R;

import java.util.List;

/**
 * The categories of a new comment: icon, label and a star bar per cell. Stars the user sets are
 * written back to the item's value, which NewPointActivity sends.
 */
public class NewEvaluateTypeAdapter extends BaseAdapter {
	private Context mContext;
	private List<EvaluateTypeItem> mItems;

	public NewEvaluateTypeAdapter(Context context, List<EvaluateTypeItem> items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public EvaluateTypeItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_evaluate_type, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.evaluate_type_image);
			holder.name = (TextView) convertView.findViewById(R.id.evaluate_type_name);
			holder.rating = (RatingBar) convertView.findViewById(R.id.evaluate_type_rating);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final EvaluateTypeItem item = getItem(position);
		holder.image.setImageResource(item.getImage());
		holder.name.setText(item.getName());
		// the listener is dropped while a recycled cell is set to this item's stars
		holder.rating.setOnRatingBarChangeListener(null);
		holder.rating.setRating(item.getValue());
		holder.rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				item.setValue(Math.round(rating));
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		RatingBar rating;
	}
}
