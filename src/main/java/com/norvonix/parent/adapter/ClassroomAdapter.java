/*
 * Shows per-class attendance summaries: class name, teacher name and photo, student count and
 * three daily counts. The count and items go through the report manager's current class list each
 * time they are read, so the list follows that manager's data. Each row is built once with a
 * holder of seven views and then rebound for each position. A null item clears the texts.
 */
package com.norvonix.parent.adapter;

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
import com.norvonix.parent.manager.ReportManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReportClassItem;

public class ClassroomAdapter extends BaseAdapter {
	private Context mContext;
	private ReportManager reportManager;
	
	public ClassroomAdapter(Context context) {
		mContext = context;
		// The report manager is captured once here and read for every count and item afterwards.
		reportManager = UserDataManager.getInstance().getReportManager();
	}

	@Override
	public int getCount() {
		// Both getReportClasses and its class-item list have to be non-null whenever the list asks
		// for its size.
		return reportManager.getReportClasses().getClassitems().size();
	}

	@Override
	public Object getItem(int position) {
		return reportManager.getReportClasses().getClassitems().get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the index into the class list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder mViewHolder;
		// The item is fetched before the row is built, so both branches bind from the same entry.
		ReportClassItem item = (ReportClassItem) getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_classroom, null);
			// All seven views are looked up inside the inner detail layout, not the inflated root.
			View itemView = convertView.findViewById(R.id.layout_detail_classroom);
			mViewHolder = new ViewHolder();	
			mViewHolder.teacher_head = (ImageView) itemView.findViewById(R.id.teacher_head);
			mViewHolder.classroom_title = (TextView) itemView.findViewById(R.id.classroom_title);
			mViewHolder.classroom_teacher = (TextView) itemView.findViewById(R.id.classroom_teacher);
			mViewHolder.student_number = (TextView) itemView.findViewById(R.id.student_number);
			mViewHolder.attend_school = (TextView) itemView.findViewById(R.id.attend_school);
			mViewHolder.leave_school = (TextView) itemView.findViewById(R.id.leave_school);
			mViewHolder.current_inschool = (TextView) itemView.findViewById(R.id.current_inschool);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the texts are cleared here; the teacher image is not reset.
		if (item == null) {
			mViewHolder.classroom_title.setText("");
			mViewHolder.student_number.setText("");
			mViewHolder.attend_school.setText("");
			mViewHolder.leave_school.setText("");
			mViewHolder.current_inschool.setText("");
			mViewHolder.classroom_teacher.setText("");
		} else {
			mViewHolder.classroom_title.setText(item.class_name);
			mViewHolder.classroom_teacher.setText(item.teacher_name);
			// Counts are converted with String.valueOf, so 32 shows as "32". For a numeric field
			// this matters, because TextView.setText(int) would look the number up as a string
			// resource.
			mViewHolder.student_number.setText(String.valueOf(item.student_number));
			// The attendance view is filled from the item's absence_school field.
			mViewHolder.attend_school.setText(String.valueOf(item.absence_school));
			mViewHolder.leave_school.setText(String.valueOf(item.leave_school));
			mViewHolder.current_inschool.setText(String.valueOf(item.current_inschool));
			// The teacher photo loads asynchronously with the shared head-image options.
			ImageLoader.getInstance().displayImage(item.teacher_url, mViewHolder.teacher_head,ImageUtils.optionHead);
		}
		
		return convertView;
	}

	class ViewHolder {
		TextView classroom_title;  //班级名称
		ImageView teacher_head;
		TextView classroom_teacher; //老师名字
		TextView student_number;    //班级人数
		TextView attend_school;   //每日出席
		TextView leave_school;   //每日离校
		TextView current_inschool; //每日在校
	}
}
