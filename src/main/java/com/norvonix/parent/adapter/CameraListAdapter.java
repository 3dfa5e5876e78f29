/*
 * Lists camera entries from a list of OlVideoItem records and highlights one selected row. mSelect
 * holds the selected position; changeSelected updates it and redraws only when it changes, and
 * getView compares each position against it to pick the icon background. A row's name is blank
 * when its item or its video name is null.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.OlVideoItem;

import java.util.List;

public class CameraListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Reassigned on every getView call, so it only describes the row being bound in that call.
	 */
	private ViewHolder holder;
	/**
	 * Position of the highlighted row, set by the constructor and by changeSelected. A value
	 * outside the list range highlights no row.
	 */
	int mSelect;

	public void changeSelected(int positon) { // 刷新方法
		// Skipping an unchanged position avoids redrawing every visible row for nothing.
		if (positon != mSelect) {
			mSelect = positon;
			notifyDataSetChanged();
		}
	}

	private List<OlVideoItem> olVideoItems;
	
	public CameraListAdapter(Context context, List<OlVideoItem> olVideoItems,int select) {
		this.context = context;
		this.olVideoItems = olVideoItems;
		mSelect = select;
	}

	@Override
	public int getCount() {
		return olVideoItems.size();
	}

	@Override
	public Object getItem(int position) {
		return olVideoItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OlVideoItem videoItem = (OlVideoItem) getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cameralist_layout, null);
			convertView.findViewById(R.id.camera_item);
			holder = new ViewHolder();
			
			holder.icon = (ImageView) convertView.findViewById(R.id.olvideo_position_icon);
			holder.videoName = (TextView) convertView.findViewById(R.id.olvideo_position_des);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set a background, so a recycled row that was once selected does not keep
		// the highlight.
		if (mSelect == position) {
			holder.icon.setBackgroundResource(R.drawable.bofang_chengse);
		} else {
			holder.icon.setBackgroundResource(R.drawable.shexiangtou);
		}
		if (videoItem == null ) {
			holder.videoName.setText("");
		} else {
			String nameString = videoItem.getVideoName();
			// With a null name, the text view is cleared.
			if (nameString != null) {
				holder.videoName.setText(nameString);
			} else {
				holder.videoName.setText("");
			}
		}
		
		return convertView;
	}
	
	public static class ViewHolder {
		public ImageView icon;
		public TextView videoName;
	}
}
