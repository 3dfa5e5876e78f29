/*
 * Shows each push notification type from a PushSwitchData as a row with its label, a toggle
 * reflecting its open state, and a divider that is hidden on the last row. Toggle clicks are
 * reported by position to the OnCheckChangeListener supplied at construction. The adapter itself
 * never changes the data, so the listener decides what a click does.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;

public class PushSettingAdapter extends BaseAdapter {
	private Context mContext;
	private PushSwitchData mData;
	private OnCheckChangeListener mOnCheckChangeListener;

	public PushSettingAdapter(Context context, PushSwitchData data, OnCheckChangeListener onCheckChangeListener) {
		mContext = context;
		mData = data;
		mOnCheckChangeListener = onCheckChangeListener;
	}

	@Override
	public int getCount() {
		return mData.getCount();
	}

	@Override
	public PushSwitchData.PushSwitchItem getItem(int position) {
		return mData.getNoticeSwitchItem(position);
	}

	@Override
	public long getItemId(int position) {
		// All rows report id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notice_switch, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textNoticeType.setText(getItem(position).getName());
		holder.btnNoticeSwitch.setChecked(getItem(position).isOpen());
		// A new listener is attached on every bind and replaces the one from the row's previous
		// position, so a recycled toggle always reports the position it currently shows.
		holder.btnNoticeSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bound position is stored in the clicked view's tag and read back from there
				// for the callback.
				v.setTag(position);
				PushSwitchData.PushSwitchItem item = getItem((Integer) v.getTag());
				mOnCheckChangeListener.oncheckedChange((Integer) v.getTag());
			}
		});

		// Only the last row hides its divider. The else branch restores the divider on recycled
		// rows that were last before.
		if (position == getCount() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		@InjectView(R.id.text_notice_type)
		TextView textNoticeType;
		@InjectView(R.id.btn_notice_switch)
		ToggleButton btnNoticeSwitch;
		@InjectView(R.id.divider)
		View divider;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	public interface OnCheckChangeListener {
		void oncheckedChange(int position);
	}
}
