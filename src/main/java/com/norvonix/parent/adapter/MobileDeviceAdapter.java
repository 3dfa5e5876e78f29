/*
 * Lists device names as plain strings, one text row per entry from the item_bluetooth layout. The
 * constructor keeps the caller's list, so adding names to it and notifying the adapter updates the
 * rows. getView reuses rows through a ViewHolder kept in the view's tag.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙设备列表的适配器
 */
public class MobileDeviceAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The constructor replaces this initial empty list with its argument, so a null argument
     * leaves devices null and getCount throws.
     */
    private List<String> devices = new ArrayList<String>();

    public MobileDeviceAdapter(Context context, List<String> devs) {
        mContext = context;
        devices = devs;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int flag, View view, ViewGroup parent) {
        String item = (String) getItem(flag);
        ViewHolder mViewHolder;
        if (null == view) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_bluetooth, null);
            // device_name is found inside this child layout, not on the row root.
            View childview = view.findViewById(R.id.layout_bluetooth_info);

            mViewHolder = new ViewHolder();
            mViewHolder.device_name = (TextView) childview.findViewById(R.id.device_name);
            // 设置视图保持器
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // A null entry shows an empty name so a recycled row does not keep the previous device's
        // name.
        if (item == null) {
            mViewHolder.device_name.setText("");
        } else {
            mViewHolder.device_name.setText(item);
        }
        return view;
    }

    // 设备列表的视图保持器
    class ViewHolder {
        ImageView device_item_image;
        TextView device_name;
        ImageView enter;
        TextView device_head;

    }


}
