package com.norvonix.parent.homework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Util;

public class HomeWorkAdapter extends BaseAdapter {

    private Context context;

    private HomeWorkListData mData;

    private ViewHolder holder;

    public HomeWorkAdapter(Context context, HomeWorkListData data) {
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
        HomeWorkItem item = (HomeWorkItem) getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_homework, null);
            holder = new ViewHolder();

            holder.title = (TextView) convertView.findViewById(R.id.announce_title);
            holder.time = (TextView) convertView.findViewById(R.id.announce_time);
            holder.publishName = (TextView) convertView.findViewById(R.id.publish_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (item == null) {
            holder.title.setText("");
            holder.time.setText("");
            holder.publishName.setText("");
        } else {
            holder.title.setText(item.title);
            holder.time.setText(Util.TimeFormat(item.publish_time));
            holder.publishName.setText(item.publisher_name);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView time;
        TextView publishName;
    }
}
