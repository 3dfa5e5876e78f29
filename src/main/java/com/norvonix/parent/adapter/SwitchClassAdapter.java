/*
 * Lists the caller's classes, one class_name per row, reusing recycled rows.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvonix.parent.model.ClassItem;

import java.util.List;

/**
 * The rows of the class picker (ActivitySwitchClassActivity): one class name each.
 */
public class SwitchClassAdapter extends BaseAdapter {

	private Context context;
	private List<ClassItem> classes;

	public SwitchClassAdapter(Context context, List<ClassItem> classes) {
		this.context = context;
		this.classes = classes;
	}

	@Override
	public int getCount() {
		return classes.size();
	}

	@Override
	public Object getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the class's class_id, so an item-click listener receives the class id
		// directly as its id argument.
		return classes.get(position).class_id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(classes.get(position).class_name);
		return convertView;
	}
}
