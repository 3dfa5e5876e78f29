/*
 * Binds the shared attendance list to rows showing each teacher's photo, name, clock-in and
 * clock-out times and a status label. Each status label has its own text and colour. Rows are
 * recycled through a ViewHolder kept in the view's tag, so the child views are looked up only when
 * a row is first inflated. The list is owned by the caller, and changes reach the screen only when
 * the caller notifies the adapter.
 */
package com.norvonix.parent.teacher_attendance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class TeacherAttendanceAdapter extends BaseAdapter
{
    /**
     * This is the same list instance the caller passes in, not a copy, so the caller's clear and
     * refill show up on the next refresh.
     */
    private List<TeacherAttendanceItem> items;
    private Context context;

    public TeacherAttendanceAdapter(Context context, List<TeacherAttendanceItem> items)
    {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int i)
    {
        return items.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Row ids are just positions, so they are not stable across a refill.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        TeacherAttendanceItem item = items.get(position);
        ViewHolder viewHolder;
        // A new row is inflated and its views are cached in the tag. A recycled row reuses the
        // cached views, so every field below must be set again for the new item.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_teacher_absence, null);
            viewHolder.head = (ImageView) convertView.findViewById(R.id.img_teacher_head);
            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.txt_teacher_name);
            viewHolder.workTime = (TextView) convertView.findViewById(R.id.txt_work_time);
            viewHolder.workState = (TextView) convertView.findViewById(R.id.txt_work_state);

            viewHolder.offWorkTime = (TextView) convertView.findViewById(R.id.txt_off_work_time);
            viewHolder.offWorkState = (TextView) convertView.findViewById(R.id.txt_off_work_state);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (item != null)
        {
            final String picUrl = item.picUrl;
            // With no photo URL, the pending load for this reused ImageView is cancelled first, so
            // a load started for an earlier item cannot overwrite the default head image.
            if (StringUtils.isNotEmpty(picUrl))
            {
                ImageLoader.getInstance().displayImage(picUrl, viewHolder.head, ImageUtils.optionHead);
            }
            else
            {
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.head);
                viewHolder.head.setImageResource(R.drawable.default_head);
            }
            viewHolder.teacherName.setText(item.teacherName);
            viewHolder.workTime.setText(item.workTime);
            // Clock-in states 0, 1 and 2 map to not swiped, normal and late, each with its own
            // colour.
            if (item.workState == 0)
            {
                viewHolder.workState.setText("未刷卡");
                viewHolder.workState.setTextColor(context.getResources().getColor(R.color.color_text_absence));
            }
            else if (item.workState == 1)
            {
                viewHolder.workState.setText("正常");
                viewHolder.workState.setTextColor(context.getResources().getColor(R.color.color_70c647));
            }
            else if (item.workState == 2)
            {
                viewHolder.workState.setText("迟到");
                viewHolder.workState.setTextColor(context.getResources().getColor(R.color.color_f56d5d));
            }

            viewHolder.offWorkTime.setText(item.offWorkTime);
            // Clock-out uses the same 0 and 1 labels, but state 2 means leaving early rather than
            // late.
            if (item.offWorkState == 0)
            {
                viewHolder.offWorkState.setText("未刷卡");
                viewHolder.offWorkState.setTextColor(context.getResources().getColor(R.color.color_text_absence));
            }
            else if (item.offWorkState == 1)
            {
                viewHolder.offWorkState.setText("正常");
                viewHolder.offWorkState.setTextColor(context.getResources().getColor(R.color.color_70c647));
            }
            else if (item.offWorkState == 2)
            {
                viewHolder.offWorkState.setText("早退");
                viewHolder.offWorkState.setTextColor(context.getResources().getColor(R.color.color_f56d5d));
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView head;
        TextView teacherName;
        TextView workTime;
        TextView workState;
        TextView offWorkTime;
        TextView offWorkState;
    }
}
