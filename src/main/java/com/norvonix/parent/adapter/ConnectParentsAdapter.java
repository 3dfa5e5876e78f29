/*
 * Lists the students held by UserDataManager, one row each with a photo, the student name and an
 * optional letter header. The list is taken once in the constructor, so later changes appear only
 * if the manager still holds that same list object and the adapter is refreshed. getView builds a
 * row from the teacher item layout, hides the phone, message and position views, and loads the
 * photo through GlideUtil.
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

import com.norvonix.parent.R;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;

import java.util.List;

public class ConnectParentsAdapter extends BaseAdapter {
	private Context context;
	private List<StudentItem> list;
	private ViewHolder holder;
	int color = -1;

	public ConnectParentsAdapter(Context context) {
		this.context = context;
		// Assumes getStudentListData() and its data list are non-null when the adapter is built,
		// since getCount reads this list directly.
		list = UserDataManager.getInstance().getStudentListData().getDataList();
	}
	
	/**
	 * Stores a text colour for the rows; the field starts at -1.
	 */
	public void setTxtColor(int color) {
		this.color = color;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public StudentItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an item's id changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		StudentItem map = getItem(position);
		// The convert view is not reused; a new row is inflated every time.
		view = null;
		if (null == view) {
			view = LayoutInflater.from(context).inflate(
					R.layout.item_teacher,
					null);
			holder = new ViewHolder();
			holder.head = (ImageView) view
					.findViewById(R.id.teacher_item_image);
			holder.name = (TextView) view
					.findViewById(R.id.teacher_item_name);
			holder.header = (TextView) view
					.findViewById(R.id.title_text);
			holder.ic_arrow = (ImageView) view
					.findViewById(R.id.ic_arrow);
			holder.phonebutton = (ImageView) view
					.findViewById(R.id.teacher_item_phonebutton);
			// Both action buttons are hidden on every student row.
			holder.phonebutton.setVisibility(View.GONE);
			holder.messagebutton = (ImageView) view
					.findViewById(R.id.teacher_item_messagebutton);
			holder.messagebutton.setVisibility(View.GONE);
			holder.teacherid = (TextView) view
					.findViewById(R.id.teacher_item_id);
			holder.bg = (RelativeLayout) view
					.findViewById(R.id.layout_teacher);
			holder.teacher_position = ((TextView) view
					.findViewById(R.id.teacher_position));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A null entry only clears the name; the photo and header keep what the newly inflated
		// layout starts with.
		if (map == null) {
			holder.name.setText("");
		} else {
			holder.head.setTag(map.picture_url);
			if (holder.head.getTag() != null && holder.head.getTag().equals(map.picture_url)) {
				GlideUtil.showImage(context, map.picture_url, holder.head);
			}
			holder.name.setText(map.student_name);
			holder.teacher_position.setVisibility(View.GONE);
			// A non-null firstLetter is shown as a section header above the row, for example "Z"
			// for a student grouped under Z; otherwise the header is removed from the layout.
			if (map.firstLetter != null) {
				holder.header.setText(map.firstLetter);
				holder.header.setVisibility(View.VISIBLE);
			}else {
				holder.header.setVisibility(View.GONE);
			}
		}
		return view;

	}

	class ViewHolder {
		ImageView head;
		TextView teacherid;
		TextView name;
		TextView teacher_position;
		ImageView phonebutton;
		ImageView messagebutton;
		ImageView ic_arrow;
		RelativeLayout bg;
		TextView header;
	}

}
