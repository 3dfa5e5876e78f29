/*
 * Adapts a CourseListData to a ListView, filling one item_point row per CourseDetailItem with its
 * publish time, publisher name and plan period, plus fixed title and type labels. Rows are
 * recycled through a ViewHolder kept as the view's tag, so the view lookups run only when a row is
 * first inflated.
 */
package com.norvonix.parent.course;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Util;

public class CourseAdapter extends BaseAdapter {

    private Context             context;
    private CourseListData      courseListData;
    /**
     * Reassigned on every getView call, either to a new holder or to the recycled view's tag, so
     * it only ever holds the row currently being bound.
     */
    private ViewHolder          holder;

    public CourseAdapter(Context context, CourseListData courseListData) {
        this.context = context;
        this.courseListData = courseListData;
    }

    @Override
    public int getCount() {
        return courseListData.getCount();
    }

    @Override
    public Object getItem(int position) {
        return courseListData.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id stays tied to an item only while the list order does not
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CourseDetailItem item = (CourseDetailItem) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_point, null);
            // The text views are looked up inside the layout_list_announce child rather than from
            // the row root.
            View view = convertView.findViewById(R.id.layout_list_announce);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.announce_title);
            holder.time = (TextView) view.findViewById(R.id.announce_time);
            holder.content = (TextView) view.findViewById(R.id.point_content);
            holder.type = (TextView) view.findViewById(R.id.announce_type);
            holder.name = (TextView) view.findViewById(R.id.publish_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item comes from CourseListData.getItem for an out-of-range position; every field
        // is blanked so that a recycled row shows no stale text.
        if (item == null) {
            holder.title.setText("");
            holder.time.setText("");
            holder.content.setText("");
            holder.type.setText("");
            holder.name.setText("");
        } else {
            holder.time.setText(Util.getRightDisplayTime(item.getPublish_time()));
            holder.title.setText("教学计划");
            // For example, begin "A" and end "B" give "A--B" followed by the plan label.
            holder.content.setText(item.getBegin_time() + "--" + item.getEnd_time() + "教学计划");
            holder.type.setText("计划");
            holder.name.setText(item.getPublisher_name());
        }
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        TextView type;
        TextView name;
    }
}
