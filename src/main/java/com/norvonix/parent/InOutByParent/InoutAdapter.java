/*
 * Turns attendance records into list rows and reuses row views through a ViewHolder stored as each
 * view's tag. getView fills in the date, the time and the teacher name, and sets a state label
 * from the record type. It loads the attendance photo as a round image and, when the photo is
 * tapped, opens a full-screen image pager or shows a short notice if there is no picture. Count
 * and items are read directly from the shared InOutData, so rows follow that list's current
 * contents and order after notifyDataSetChanged.
 */
package com.norvonix.parent.InOutByParent;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ImagePagerActivity;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;

import java.util.ArrayList;

public class InoutAdapter extends BaseAdapter {

    private InOutData inOutData = null;
    private Context context = null;
    private ViewHolder holder;

    public InoutAdapter(InOutData sininoutlistdata, Context context) {
        inOutData = sininoutlistdata;
        this.context = context;
    }

    @Override
    public int getCount() {
        return inOutData.getSingleStudentInoutCount();
    }


    @Override
    public Object getItem(int position) {
        return inOutData.getSingleStuInoutItem(position);
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id no longer points to the same record once the
        // list is cleared or re-sorted.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final InoutItem item = (InoutItem) getItem(position);
        if (convertView == null) {
            // With a null parent, the layout params of the row's root element are not applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_attendence, null);

            View childView = convertView.findViewById(R.id.attentdence_layout);
            holder = new ViewHolder();
            holder.time = (TextView) childView
                    .findViewById(R.id.text_att_time);
            holder.event = (ImageView) childView.findViewById(R.id.text_att_event);
            holder.hour = (TextView) childView
                    .findViewById(R.id.text_att_hour);
            holder.confirmname = (TextView) childView
                    .findViewById(R.id.text_att_confirm);
            holder.state = (TextView) childView.findViewById(R.id.text_att_state);
            // Saves the layout's default colours once per row view, so a recycled row that last
            // showed a red leave entry can get its normal colours back.
            holder.stateColors = holder.state.getTextColors();
            holder.head = (ImageView) childView.findViewById(R.id.iv_att_head);
            holder.head.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        // A null entry clears only the three text fields. The state label, photo and click handler
        // keep whatever the recycled row last showed.
        if (item == null) {
            holder.time.setText("");
            holder.hour.setText("");
            holder.confirmname.setText("");
        } else {
            // The date and the time below are both taken from the same sign_time string.
            holder.time.setText(Util.getYmd(item.getSign_time()));

            holder.event.setTag(item.getType());
            // Type 1 is shown as entering, 2 as leaving and 3 as leave in red. Any other value
            // leaves the state label untouched.
            if (item.getType() == 1) {
                holder.state.setText("入园");
                holder.state.setTextColor(holder.stateColors);
            } else if (item.getType() == 2) {
                holder.state.setText("出园");
                holder.state.setTextColor(holder.stateColors);
            } else if (item.getType() == 3) {//显示请假
                holder.state.setText("请假");
                holder.state.setTextColor(Color.rgb(255, 0, 0));
            }
            holder.hour.setText(Util.getHms(item.getSign_time()));
            holder.confirmname.setText(item.getTeacher_name());

            //设置图片
            ImageLoader.getInstance().displayImage(item.attendPic, holder.head, ImageUtils.circleImageOption);
            holder.head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer index = (Integer) holder.head.getTag();
                    // The pager receives a one-element list and starts at index 0.
                    ArrayList<String> tmpPath = new ArrayList<>();
                    tmpPath.add(item.attendPic);
                    // A null attendPic does nothing. JSONObject.optString turns a JSON null into
                    // the text "null", so that value and an empty string both count as no picture.
                    if (item.attendPic != null) {
                        if (item.attendPic.equals("null") || item.attendPic.equals("")) {
                            T.showShort(context, "没有刷卡图片");
                        } else {
                            Intent intent = new Intent(context, ImagePagerActivity.class);
                            intent.putExtra("images", tmpPath);
                            intent.putExtra("index", 0);
                            intent.putExtra("need_download", false);
                            //添加这个标志位
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The context may not be an Activity. Starting an activity from a
                            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK, which is set
                            // above.
                            context.startActivity(intent);
                        }
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the child views of one row plus the default colours of its state label.
     */
    static class ViewHolder {
        TextView time;
        TextView hour;
        ImageView event;
        TextView confirmname;
        TextView state;
        ColorStateList stateColors;
        ImageView head;
    }
}
