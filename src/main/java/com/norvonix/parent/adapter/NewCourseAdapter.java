/*
 * Shows one weekday's lessons as CourseItemView rows over the caller's list, which it reads live
 * on each call. Rows are reused when the list view hands one back, and each bind sets the lesson
 * data, the position tag and the delete listener.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.common.util.CourseDeleteConfirmListener;
import com.norvonix.parent.model.NewCourseItem;
import com.norvonix.parent.view.CourseItemView;

import java.util.List;

/**
 * The lessons of one weekday in the plan editor, one CourseItemView a row; tapping a row's image
 * asks the listener to delete that lesson.
 */
public class NewCourseAdapter extends BaseAdapter {

	private Context context;
	private List<NewCourseItem> list;
	private CourseDeleteConfirmListener listener;

	public NewCourseAdapter(Context context, List<NewCourseItem> list, CourseDeleteConfirmListener listener) {
		this.context = context;
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a recycled CourseItemView is reused; anything else is replaced by a new one.
		CourseItemView view = convertView instanceof CourseItemView ? (CourseItemView) convertView
				: new CourseItemView(context);
		// The tag is reset on each bind because a recycled row may have shown another position
		// before.
		view.setTag(position);
		view.setData(list.get(position));
		// The same listener goes to every row; the row's tag tells which position it belongs to.
		view.setOnShowItemClick(listener);
		return view;
	}
}
