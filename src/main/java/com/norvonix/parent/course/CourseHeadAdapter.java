/*
 * Flattens a CourseDetailItem's days into one row per CourseSubItem, using two parallel lists that
 * hold the day label and the sub-item at the same index. getView shows each sub-item's value and
 * description. It prints the day label only on the first row of each run of equal days, so the
 * rows read as grouped by day.
 */
package com.norvonix.parent.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.R;

import java.util.ArrayList;
import java.util.List;

public class CourseHeadAdapter extends BaseAdapter {

    private Context        context;
    private CourseDetailItem courseDetailItem;
    /**
     * Always the same length as list, because both are filled in the same loop; getCount relies on
     * this.
     */
    private ArrayList<String> days = new ArrayList<>();
    private ArrayList<CourseSubItem> list = new ArrayList<>();

    public CourseHeadAdapter(Context context, CourseDetailItem courseDetailItem) {
        this.context = context;
        this.courseDetailItem = courseDetailItem;
        // The rows are built here from the item given to the constructor, and rebuilt in setCourseDetailItem.
        List<CourseDayItem> dayItemList = courseDetailItem.getList();
        for (CourseDayItem dayItem : dayItemList) {
            List<CourseSubItem> courseSubItemList = dayItem.getList();
            for (CourseSubItem subItem : courseSubItemList) {
                days.add(dayItem.getDay());
                list.add(subItem);
            }
        }
    }

    /**
     * Both lists are cleared before refilling, so no rows from the previous item remain.
     */
    public void setCourseDetailItem(CourseDetailItem item){
        this.courseDetailItem = item;
        days.clear();
        list.clear();
        for (CourseDayItem dayItem : item.getList()) {
            for (CourseSubItem subItem : dayItem.getList()) {
                days.add(dayItem.getDay());
                list.add(subItem);
            }
        }
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public CourseSubItem getItem(int position) {
        // Unlike CourseAdapter, an out-of-range position throws here instead of returning null.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseSubItem item = getItem(position);
        String day = days.get(position);

        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the ListView's layout
            // params.
            convertView = LayoutInflater.from(context).inflate(R.layout.courseheaditem,parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvContent.setText(item.getValue());
        holder.tvItem.setText(item.getDesc());

        // Visibility is set on every branch because a recycled row keeps its earlier state. For
        // days ["Mon","Mon","Tue"], rows 0 and 2 show their day and row 1 hides it.
        if (position == 0) {
            holder.tvXingqiji.setVisibility(View.VISIBLE);
            holder.tvXingqiji.setText(day);
        } else {
            // Only the previous row's day is compared, so equal days that are not adjacent each
            // get their own label.
            if (day.equals(days.get(position - 1))) {
                holder.tvXingqiji.setVisibility(View.GONE);
            } else {
                holder.tvXingqiji.setVisibility(View.VISIBLE);
                holder.tvXingqiji.setText(day);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView     tvXingqiji;
        TextView       line;
        TextView tvContent;
        TextView tvItem;
        RelativeLayout rlRght;

        ViewHolder(View itemView){
            tvXingqiji = (TextView) itemView.findViewById(R.id.tv_xingqiji);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvItem = (TextView) itemView.findViewById(R.id.tv_item);
            line = (TextView) itemView.findViewById(R.id.line);
            rlRght = (RelativeLayout) itemView.findViewById(R.id.rl_rght);
        }

    }
}
