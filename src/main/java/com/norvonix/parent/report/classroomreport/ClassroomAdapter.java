/*
 * Binds each class room summary in a ReportClassesData to one list row showing the class name,
 * teacher, student count, the absence, leave and in-school counts, and a teacher photo. Each call
 * goes through getClassitems() rather than caching the list, so a list swapped in by
 * ReportClassesData.setClassitems is picked up on the next notify. Rows are recycled through a
 * ViewHolder stored as the row view's tag.
 */
package com.norvonix.parent.report.classroomreport;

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

public class ClassroomAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Shared with whoever parses the report; the adapter only reads it.
	 */
	private ReportClassesData mReportClassesData;
	
	public ClassroomAdapter(Context context, ReportClassesData data) {
		mContext = context;
		mReportClassesData = data;
	}

	@Override
	public int getCount() {
		return mReportClassesData.getClassitems().size();
	}

	@Override
	public Object getItem(int position) {
		return mReportClassesData.getClassitems().get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Fetched before the recycling check so the same item drives both the blank and the filled
		// branch.
		ReportClassItem reportClassItem = (ReportClassItem) getItem(position);
		ViewHolder mViewHolder;
		if (convertView != null) {
			// A recycled row always carries the holder set below, because every new row gets one
			// before it is returned.
			mViewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classroom, null);
			// All child views are looked up inside this container, not directly on the inflated
			// root.
			View itemLayout = convertView.findViewById(R.id.layout_detail_classroom);
			mViewHolder = new ViewHolder();
			mViewHolder.teacher_head=(ImageView) itemLayout.findViewById(R.id.teacher_head);
			mViewHolder.classroom_title=(TextView) itemLayout.findViewById(R.id.classroom_title);
			mViewHolder.classroom_teacher=(TextView) itemLayout.findViewById(R.id.classroom_teacher);
			mViewHolder.student_number=(TextView) itemLayout.findViewById(R.id.student_number);
			mViewHolder.attend_school=(TextView) itemLayout.findViewById(R.id.attend_school);
			mViewHolder.leave_school=(TextView) itemLayout.findViewById(R.id.leave_school);
			mViewHolder.current_inschool=(TextView) itemLayout.findViewById(R.id.current_inschool);
			convertView.setTag(mViewHolder);
		}
		// A null entry blanks every text so a recycled row shows none of its previous item's
		// values.
		if (reportClassItem == null) {
			mViewHolder.classroom_title.setText("");
			mViewHolder.student_number.setText("");
			mViewHolder.attend_school.setText("");
			mViewHolder.leave_school.setText("");
			mViewHolder.current_inschool.setText("");
			mViewHolder.classroom_teacher.setText("");
		} else {
			mViewHolder.classroom_title.setText(reportClassItem.class_name);
			mViewHolder.classroom_teacher.setText(reportClassItem.teacher_name);
			mViewHolder.student_number.setText(String.valueOf(reportClassItem.student_number));
			// The attend_school view is filled from absence_school, which the item reads from the
			// "absence_count" key.
			mViewHolder.attend_school.setText(String.valueOf(reportClassItem.absence_school));
			mViewHolder.leave_school.setText(String.valueOf(reportClassItem.leave_school));
			mViewHolder.current_inschool.setText(String.valueOf(reportClassItem.current_inschool));
			// Loads the teacher photo asynchronously through the shared ImageLoader with the
			// class-head display options.
			ImageLoader.getInstance().displayImage(reportClassItem.teacher_url,mViewHolder.teacher_head,ImageUtils.optionClassHead);
		}
		return convertView;
	}
	class ViewHolder {
		ImageView teacher_head;
		TextView classroom_title;
		TextView classroom_teacher;
		TextView student_number;
		TextView attend_school;
		TextView leave_school;
		TextView current_inschool;
	}
}
