/*
 * Lists growth records from a GrowData, one row per GrowthItem, showing height, weight, the
 * child's age at the record date, the date and the recorder's name. The age needs the StudentItem
 * passed to the constructor, whose birthday DateUtil combines with each record's growth_time.
 * getCount and getItem read growData.getGrowitems() on every call.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.DateUtil;
import com.norvonix.parent.grow_student.GrowData;
import com.norvonix.parent.grow_student.GrowthItem;
import com.norvonix.parent.model.StudentItem;

public class GrowthAdapter extends BaseAdapter {

	private GrowData growData;
	private Context context;
	private GrowthAdapter.ViewHolder holder;
	/**
	 * Must be non-null whenever a non-null item is bound, because its birthday is read for every
	 * such row.
	 */
	private StudentItem stu;

	public GrowthAdapter(GrowData growData, Context context, StudentItem stu) {
		this.growData = growData;
		this.context = context;
		this.stu = stu;
	}

	@Override
	public int getCount() {
		return growData.getGrowitems().size();
	}

	@Override
	public Object getItem(int position) {
		return growData.getGrowitems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		GrowthItem item = (GrowthItem) getItem(position);

		// The convert view is not reused; a new row is inflated every time.
		view = null;
		if (null == view) {
			view = LayoutInflater.from(context).inflate(R.layout.item_health,
					null);
			holder = new ViewHolder();
			holder.height_number = (TextView) view
					.findViewById(R.id.height_number);
			holder.weight_number = (TextView) view
					.findViewById(R.id.weight_number);
			holder.baby_age = (TextView) view
					.findViewById(R.id.baby_age);
			holder.create_date = (TextView) view
					.findViewById(R.id.create_date);
			holder.baby_recorder = (TextView) view
					.findViewById(R.id.baby_recorder);

			view.setTag(holder);
		} else {
			holder = (GrowthAdapter.ViewHolder) view.getTag();
		}

		// A null item clears only the height text; the other four fields keep the empty state of
		// the freshly inflated row.
		if (item == null) {
			holder.height_number.setText("");
		} else {
			// Units are appended as text, so a stature of 98 shows as "98CM" and a weight of 15
			// shows as "15KG".
			holder.height_number.setText(item.stature + "CM");
			holder.weight_number.setText(String.valueOf(item.weight+"KG"));
			String birthday=stu.birthday;
			// DateUtil works the age out from the birthday and the record's growth_time, so the
			// age shown is the age on that record's date rather than today.
			holder.baby_age.setText("年龄："+DateUtil.getAgeByBirthdayAndDate(birthday, item.growth_time));
			holder.create_date.setText("日期："+item.growth_time);
			holder.baby_recorder.setText("记录人："+item.operator_name);

		}
		return view;

	}

	class ViewHolder {
		TextView height_number;
		TextView weight_number;
		TextView baby_age;
		TextView create_date;
		TextView baby_recorder;
	}

}
