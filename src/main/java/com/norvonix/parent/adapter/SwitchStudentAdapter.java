/*
 * Lists the caller's children, one row each, reusing recycled rows.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvonix.parent.model.StudentItem;

import java.util.List;

/**
 * The rows of the child picker (ActivitySwitchStudentActivity): each child's name and class.
 */
public class SwitchStudentAdapter extends BaseAdapter {

	private Context context;
	private List<StudentItem> students;

	public SwitchStudentAdapter(Context context, List<StudentItem> students) {
		this.context = context;
		this.students = students;
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		return students.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is student_id, so an item-click listener receives it directly as its id
		// argument.
		return students.get(position).student_id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		StudentItem student = students.get(position);
		((TextView) convertView).setText(student.student_name + "  " + student.class_name);
		return convertView;
	}
}
