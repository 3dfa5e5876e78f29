/*
 * Shows school news entries from the shared business container, each with a title, a time string
 * and a cover picture. Rows are inflated once and their widgets are cached in a ViewHolder on the
 * view's tag. The cover is loaded asynchronously by Universal Image Loader with the album display
 * options from ImageUtils.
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
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.SchoolNewsItem;

public class SchoolNewsAdapter extends BaseAdapter {
	private Context context;
	private BusinessManager container = null;
	/**
	 * Overwritten by every getView call; only the bind in progress uses it.
	 */
	private ViewHolder holder;
	
	public SchoolNewsAdapter(Context context) {
		this.context = context;
		container = UserDataManager.getInstance().getDynamicContainer();
	}
	
	@Override
	public int getCount() {
		return container.getSchoolNewsCount();
	}

	@Override
	public Object getItem(int position) {
		return container.getSchoolNewsItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolNewsItem item = (SchoolNewsItem) getItem(position);
		View view = null;
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_schoolnews, null);
			View holderView = view.findViewById(R.id.news_item_layout);
			holder = new ViewHolder();
			holder.title = (TextView) holderView
					.findViewById(R.id.news_title);
			holder.time = (TextView) holderView.findViewById(R.id.news_time);
			holder.image = (ImageView)holderView.findViewById(R.id.news_img);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
	
		// A null item clears the two texts but leaves the image view showing what it had.
		if (item == null) {
			holder.title.setText("");
			holder.time.setText("");
		} else {
			holder.title.setText(item.getTitle());
			holder.time.setText(item.getTime());
			
			// The loader ties the request to this ImageView, so binding a recycled row to a new
			// URL replaces the pending load for the old one.
			ImageLoader.getInstance().displayImage(item.getCoverUrl(), holder.image, ImageUtils.optionAlbum); 

		}
		return view;
	}

	static class ViewHolder {
		TextView title;
		TextView time;
		ImageView image;
	}
}
