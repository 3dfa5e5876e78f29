/*
 * Lays out a menu detail list. Each row shows a day title followed by one inflated sub-row per
 * sub-item, carrying its description and value. The type passed at construction decides images:
 * type 6 loads each sub-item picture, and any other type hides the image view. Data comes from the
 * dynamic container captured at construction. Because sub-rows are appended, each getView builds a
 * new row rather than filling the recycled one.
 */
package com.norvonix.parent.adapter;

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
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.CookDetailData;
import com.norvonix.parent.model.CookSubItemData;

import java.util.Collections;
import java.util.List;

public class CookDetailAdapter extends BaseAdapter {

	private Context context;
	private ViewHolder holder;
	private BusinessManager container = null;
	/**
	 * Only the value 6 changes behaviour in getView, where it turns on sub-item pictures.
	 */
	private int type;
	public CookDetailAdapter(Context context,int type){
		this.context = context;
		container = UserDataManager.getInstance().getDynamicContainer();
		this.type = type;
	}
	@Override
	public int getCount() {
		return container.getcooktailCount();
	}

	@Override
	public Object getItem(int position) {
		return container.getcooktailData(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the container's list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The item is read first because its sub-item list decides how many sub-rows get built.
		CookDetailData item = (CookDetailData) getItem(position);
		// Always inflate a fresh row: sub-item views are appended per item, so recycled rows can't be reused
		if(true) {
			view = LayoutInflater.from(context).inflate(R.layout.item_cook,
					null);
			LinearLayout linerLayout = (LinearLayout) view
					.findViewById(R.id.layout_cookdetail);
			holder = new ViewHolder();
			holder.leftTitle = (TextView) linerLayout
					.findViewById(R.id.cook_detail_itemtitle);
			// Sub-items are appended in list order; an empty list or a missing item leaves only the
			// day title.
			List<CookSubItemData> subItems = item == null ? Collections.<CookSubItemData>emptyList() : item.getList();
			for (int i = 0; i < subItems.size(); i++) {
				CookSubItemData subitem = subItems.get(i);
				LinearLayout detailLayout = (LinearLayout) LayoutInflater
						.from(context).inflate(R.layout.item_cookdetail, null);

				ImageView image = (ImageView) detailLayout
						.findViewById(R.id.cook_image);
				if (this.type == 6) {
					// The tag holds the picture URL, so the check below passes whenever pic is
					// non-null; a null pic leaves the tag null and skips loading.
					image.setTag(subitem.pic);
					if (image.getTag() != null
							&& image.getTag().equals(subitem.pic)) {
						ImageLoader.getInstance().displayImage(subitem.pic,
								image, ImageUtils.optionAlbum);
					}
				} else {
					// GONE removes the image's space as well, so non-picture types lay out text
					// only.
					image.setVisibility(View.GONE);
				}
				TextView texttitle = (TextView) detailLayout
						.findViewById(R.id.cook_itle);
				texttitle.setText(subitem.desc);

				TextView textcontent = (TextView) detailLayout
						.findViewById(R.id.cook_content);
				textcontent.setText(subitem.value);

				// Sub-rows are added in list order; three sub-items, for example, give three
				// stacked sub-rows under the title.
				linerLayout.addView(detailLayout);
			}
			
			// The holder keeps the container layout together with the title view.
			holder.layout = linerLayout;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		if(item == null) {
			holder.leftTitle.setText("");
		} else {
			// The day text from the item fills the row's title.
			holder.leftTitle.setText(item.getDay());
		}
		return view;
	}
	
	static class ViewHolder{
		TextView leftTitle;
		LinearLayout layout;
	}

}
