/*
 * Adapts SystemAnnounceData to a ListView, one row per announcement, taking the count and items
 * straight from the data and using the position as the id. Rows are recycled: a new view is
 * inflated only when none is supplied, and its child views are cached in a ViewHolder stored as
 * the view's tag. Each row shows the title, the publish time in two formats, the content text and
 * a rounded image.
 */
package com.norvonix.parent.activity.imactivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.RelativeDateFormat;
import com.norvonix.parent.common.util.Util;

public class SystemAnnounceAdapter extends BaseAdapter {

    private Context context;
    private SystemAnnounceData mData;

    static class ViewHolder {
        TextView titleTime;
        TextView title;
        TextView publishTime;
        TextView content;
        ImageView contentPic;

        RelativeLayout tailLayout;
    }

    /**
     * Reassigned on every getView call, so it refers to the holder of the row bound last, not to
     * any fixed row.
     */
    private ViewHolder holder;

    public SystemAnnounceAdapter(Context context, SystemAnnounceData data) {
        this.context = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mData.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemAnnounceItem item = (SystemAnnounceItem) getItem(position);

        if (convertView == null) {
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_message, null);

            // All row views are looked up inside the layout_advise container.
            View viewParent = convertView.findViewById(R.id.layout_advise);
            holder = new ViewHolder();

            holder.titleTime = (TextView) viewParent.findViewById(R.id.text_publish_time);
            holder.title = (TextView) viewParent.findViewById(R.id.text_title);

            holder.contentPic = (ImageView) viewParent.findViewById(R.id.layout_body_image);

            holder.publishTime = (TextView) viewParent.findViewById(R.id.text_title_time);
            holder.content = (TextView) viewParent.findViewById(R.id.layout_body_text);

            holder.tailLayout = (RelativeLayout) viewParent.findViewById(R.id.layout_tail);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // A null item clears the four text fields so a recycled row shows no stale text; the image
        // and the tail layout are left as they were.
        if (item == null) {
            holder.titleTime.setText("");
            holder.title.setText("");
            holder.publishTime.setText("");
            holder.content.setText("");
        } else {
            holder.title.setText(item.getTitle());
            // The same publish time is shown twice: in relative form here and through
            // Util.getRightDisplayTime below.
            holder.titleTime.setText(RelativeDateFormat.format(item.getPublish_time()));

            // Every "/s/" in the picture URL becomes "/b/", so ".../s/a.jpg" loads ".../b/a.jpg".
            GlideUtil.showCornerImage(context, item.getPic_Url().replaceAll("/s/", "/b/"), holder.contentPic);

            holder.publishTime.setText(Util.getRightDisplayTime(item.getPublish_time()));
            holder.content.setText(item.getContent());
        }

        return convertView;
    }

}
