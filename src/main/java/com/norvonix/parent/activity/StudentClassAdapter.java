package com.norvonix.parent.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.MainButtonEntity;
import com.norvonix.parent.student.StudentButtonGridViewAdapter;

import java.util.ArrayList;

/**
 * The tile grid of the class hubs: the baby tab's button grid, showing each tile's class picture
 * (image_sc) with its name.
 */
public class StudentClassAdapter extends StudentButtonGridViewAdapter {

	public StudentClassAdapter(Context context, ArrayList<MainButtonEntity> buttonEntities) {
		super(context, buttonEntities);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		((ImageView) view.findViewById(R.id.item_student_button_image)).setImageDrawable(getItem(position).getImage_sc());
		((TextView) view.findViewById(R.id.item_student_button_text)).setTextColor(0xFF333333);
		return view;
	}
}
