/*
 * Adapts a CookDetailItem's day list to a list view: each row shows the day label and, underneath,
 * one inflated detail row per CookSubItem with its picture, description and value. The detail item
 * can be swapped with setCookDetailItem, after which counts and rows come from the new item.
 */
package com.norvonix.parent.cook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.view.MyTextView;

import java.util.List;

public class CookHeadAdapter extends BaseAdapter{

	private Context context;
	private CookDetailItem item;
	
	public CookHeadAdapter(Context context, CookDetailItem item) {
		this.context = context;
		this.item = item;
	}
	
	public void setCookDetailItem(CookDetailItem item) {
		 this.item = item;
		 
	}
	
	public int getCount() {
		return item.getCookDayItemCount();
	}


	public Object getItem(int position) {
		return item.getCookDayItem(position);
	}


	/**
	 * Uses the position as id, so ids do not follow an item if the day list changes.
	 */
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Each detail row's image is tagged with its picture URL before the loader fills it, so the
	 * image view carries which URL it shows.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CookDayItem cookdayitem = (CookDayItem) getItem(position);
	
		// each day has its own set of detail rows, so the row is always built anew
		if (convertView == null || true) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cook, null);
			LinearLayout linerLayout = (LinearLayout) convertView.findViewById(R.id.layout_cookdetail);
			holder = new ViewHolder();
			holder.leftTitle = (TextView)linerLayout.findViewById(R.id.cook_detail_itemtitle);
			
	
			// Requires getItem to have returned a non-null day for this position.
			List<CookSubItem> list = cookdayitem.getList();
	
			for(int i = 0; i < list.size(); i++){
				
				CookSubItem subitem = list.get(i);
				LinearLayout detailLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_cookdetail, null);
				ImageView image = (ImageView)detailLayout.findViewById(R.id.cook_image);	
				image.setTag(subitem.pic);
				
		        if (image.getTag() != null) {
						if(image.getTag().equals(subitem.pic)) {
							 ImageLoader.getInstance().displayImage(subitem.pic,image, ImageUtils.optionAlbum);
						}
		        }
		        
				TextView texttitle = (TextView) detailLayout.findViewById(R.id.cook_itle);
				texttitle.setText(subitem.desc);
		
				MyTextView textcontent = (MyTextView) detailLayout.findViewById(R.id.cook_content);
				textcontent.setText(subitem.value);
		
				linerLayout.addView(detailLayout);
			}
			holder.layout = linerLayout;
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
	
		if(cookdayitem == null) {
			holder.leftTitle.setText("");
		}else {
			holder.leftTitle.setText(cookdayitem.getDay());
		}

		return convertView;
	}
	
	/**
	 * One holder field is shared across calls and overwritten by each getView; each row keeps its
	 * own holder through its view tag.
	 */
	private ViewHolder holder;

	static class ViewHolder{
	    TextView leftTitle;
	    LinearLayout layout;
	}
}
