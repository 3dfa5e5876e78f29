/*
 * Shows absence requests as rows with the student's photo and name, the leave type, the time and a
 * status button. Data moves from the AbsenceListData given to the constructor into a private list
 * only when initList is called. Callers must therefore call initList and then notify the adapter
 * each time the source data changes. The app type read from UserDataManager at construction
 * decides both whether initList copies anything and whether pending requests keep an enabled
 * button. getView picks label text and colours from each item's type and state codes.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.absence.model.AbsenceItem;
import com.norvonix.parent.absence.model.AbsenceListData;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.manager.UserDataManager;

import java.util.ArrayList;

public class LeaveListViewAdapter extends BaseAdapter {

    private AbsenceListData absenceListData;
    private Context mContext;
    /**
     * The app type is captured once, so a later change in UserDataManager is not seen by this
     * adapter.
     */
    private int mType;
    /**
     * Starts empty, so getCount is zero until initList runs.
     */
    ArrayList<AbsenceItem> mList;

    public LeaveListViewAdapter(Context context, AbsenceListData data) {
        absenceListData = data;
        mContext = context;
        mType = UserDataManager.getInstance().getAppType();
        mList = new ArrayList<AbsenceItem>();
    }

    public void initList() {
        // The cast needs getListData to return an ArrayList; any other List implementation throws
        // ClassCastException here.
        ArrayList<AbsenceItem> temp = (ArrayList<AbsenceItem>) absenceListData.getListData();
        // Clearing first means repeated calls replace the rows rather than append duplicates.
        mList.clear();
        // Types 1, 2 and 3 copy every item; any other type leaves the list empty, so no rows are
        // shown.
        switch (mType) {
            case 1:
                mList.addAll(temp);
                break;
            case 2:
                mList.addAll(temp);
                break;
            case 3:
                mList.addAll(temp);
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_leave_listview, null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.leave_item_image);
            holder.nametv = (TextView) convertView.findViewById(R.id.leave_item_tv_name);
            holder.typetv = (TextView) convertView.findViewById(R.id.leave_item_tv_type);
            holder.timetv = (TextView) convertView.findViewById(R.id.leave_item_tv_begin);
            holder.button = (TextView) convertView.findViewById(R.id.leave_item_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Under type 3 the button starts disabled; under other types it starts enabled. States 1
        // and 2 below disable it again, so only pending requests under types other than 3 end up
        // clickable.
        if (mType == 3) {
            holder.button.setEnabled(false);
        } else {
            holder.button.setEnabled(true);
        }
        AbsenceItem stuItem = (AbsenceItem) getItem(position);
        String name = stuItem.studentName;
        String url = stuItem.headUrl;
        if (name != null) {
            holder.nametv.setText(name);
        }
        // A null headUrl is replaced by an empty string before it is handed to ImageLoader with
        // the circular image options.
        if (stuItem.headUrl == null) {
            url = "";
        }
        DisplayImageOptions options = ImageUtils.circleImageOption;
        ImageLoader.getInstance().displayImage(url, holder.image, options);

        String type = "";
        // Type codes 0, 1 and 2 each set their own label and text colour; any other code shows an
        // empty label and does not set the colour.
        switch (stuItem.type) {
            case 0:
                type = "病假";
                holder.typetv.setTextColor(mContext.getResources().getColor(R.color.leave_item_text_color3));
                break;
            case 1:
                type = "事假";
                holder.typetv.setTextColor(mContext.getResources().getColor(R.color.leave_item_text_color1));
                break;
            case 2:
                type = "其他";
                holder.typetv.setTextColor(mContext.getResources().getColor(R.color.leave_item_text_color2));
                break;
            default:
                break;
        }
        holder.typetv.setText(type);
        holder.timetv.setText(stuItem.publish_time);
        String teacherName = stuItem.teachername;
        if (teacherName == null) {
            teacherName = "";
        }
        String republish = stuItem.getCancelUserName();
        // The literal string "null" is treated as no name, so a cancel user stored as "null"
        // prints only the cancelled label.
        if ("null".equals(republish)) {
            republish = "";
        }
        // State 1 shows the confirming teacher's name before the confirmed label, and state 2
        // shows the cancelling user's name before the cancelled label. Any other state shows the
        // pending label, with the button left enabled or disabled as set above.
        if (stuItem.state == 1) {
            holder.button.setTextColor(mContext.getResources().getColor(R.color.main_status));
            String confirmed = "\u5DF2\u786E\u8BA4";
            // With a null teachername this shows only the label, because teacherName was replaced
            // by an empty string.
            holder.button.setText("" + teacherName + confirmed);
            holder.button.setEnabled(false);
        } else if (stuItem.state == 2) {
            holder.button.setTextColor(mContext.getResources().getColor(R.color.color_btn_bg5));
            String state = "\u5DF2\u53D6\u6D88";
            holder.button.setText("" + republish + state);
            holder.button.setEnabled(false);
        } else {
            holder.button.setTextColor(mContext.getResources().getColor(R.color.color_btn_bg5));
            holder.button.setText("待审核");
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView nametv;
        TextView typetv;
        TextView timetv;
        TextView button;
    }
}
