/*
 * Shows a child's temperature records in item_temperature rows. The adapter keeps its own copy of
 * the records, filled by the constructor and replaced by refresh, which then redraws the list.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.TemperatureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per temperature record of a child: when it was taken and the reading.
 */
public class TemperatureInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * An own list, so later changes to the caller's list do not show until refresh is called.
     */
    private List<TemperatureInfo> list = new ArrayList<>();

    public TemperatureInfoAdapter(Context context, List<TemperatureInfo> list) {
        this.context = context;
        // The given list is copied, not kept, as refresh does.
        this.list.addAll(list);
    }

    /**
     * Shows a copy of the given records, so the caller may keep changing its own list.
     */
    public void refresh(List<TemperatureInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_temperature, null);
        }
        TemperatureInfo item = list.get(position);
        ((TextView) convertView.findViewById(R.id.temperature_time)).setText(item.temperatureTime);
        ((TextView) convertView.findViewById(R.id.temperature_value)).setText(item.temperature + "℃");
        return convertView;
    }
}
