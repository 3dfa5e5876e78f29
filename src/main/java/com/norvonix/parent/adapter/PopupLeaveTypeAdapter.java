package com.norvonix.parent.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * Text rows of the leave pickers' wheels (leave type, morning / afternoon): one centred line per
 * entry of the wheel's data.
 */
public class PopupLeaveTypeAdapter extends BaseWheelAdapter<String> {

	private Context mContext;

	public PopupLeaveTypeAdapter(Context context) {
		mContext = context;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(16);
			textView.setTextColor(Color.BLACK);
		}
		textView.setText(mList.get(position));
		return textView;
	}
}
