/*
 * Lists one row per class from a ReportClassesData report, showing a teacher photo, the class and
 * teacher names and four attendance counts. getCount, getItem and getView each read
 * getClassitems() afresh, so they all follow the current content of that list. A row is inflated
 * only when no recycled view is given. A ButterKnife-injected ViewHolder kept in the view tag
 * supplies the child views, and GlideUtil loads the photo into the first one.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.report.classroomreport.ReportClassItem;
import com.norvonix.parent.report.classroomreport.ReportClassesData;

public class AllStudentAttendanceAdapter extends BaseAdapter {

    private ReportClassesData reportClassesData;
    private Context context;

    public AllStudentAttendanceAdapter(ReportClassesData reportClassesData, Context context) {
        this.reportClassesData = reportClassesData;
        this.context = context;
    }

    @Override
    public int getCount() {


        // Requires a non-null report whose class list is non-null, since the size is read
        // directly.
        return reportClassesData.getClassitems().size();
    }

    @Override
    public ReportClassItem getItem(int position) {
        // Returns the same entry that getView binds, so a clicked position maps back to its class.
        return reportClassesData.getClassitems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Looked up before the recycling check because both branches bind from the same item.
        ReportClassItem reportClassItem = reportClassesData.getClassitems().get(position);
        if (convertView == null) {
            // Inflating with a null root drops the layout params of the XML root, so the list's
            // default row params apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_school_all_att_adapter, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        GlideUtil.showImage(context, reportClassItem.teacher_url,viewHolder.itemIamgeview);
        viewHolder.itemClassName.setText(reportClassItem.class_name);
        viewHolder.itemTeaName.setText(reportClassItem.teacher_name);
        // Each count gets a fixed label: total pupils, entered, not yet entered, and left. String
        // concatenation turns any numeric field into text.
        viewHolder.itemAllNum.setText("总人数：" + reportClassItem.student_number);
        viewHolder.itemInNum.setText("已入园：" + reportClassItem.current_inschool);
        viewHolder.itemOninNum.setText("未入园：" + reportClassItem.absence_school);
        viewHolder.itemOutNum.setText("已出园：" + reportClassItem.leave_school);
        return convertView;
    }


    static class ViewHolder {
        @InjectView(R.id.item_iamgeview)
        ImageView itemIamgeview;
        @InjectView(R.id.item_class_name)
        TextView itemClassName;
        @InjectView(R.id.item_tea_name)
        TextView itemTeaName;
        @InjectView(R.id.item_all_num)
        TextView itemAllNum;
        @InjectView(R.id.item_in_num)
        TextView itemInNum;
        @InjectView(R.id.item_onin_num)
        TextView itemOninNum;
        @InjectView(R.id.item_out_num)
        TextView itemOutNum;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
