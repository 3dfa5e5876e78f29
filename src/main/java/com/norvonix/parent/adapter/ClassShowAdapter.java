/*
 * Feeds class album entries into ShowView rows. The adapter holds only a context, a listener and a
 * handler. The count and each entry come from the dynamic container on every call. Every row's
 * view gets its position as a tag and its entry through setData with the flag true, so the shared
 * listener can map a click back to the entry.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.view.ShowView;

public class ClassShowAdapter extends BaseAdapter {
	private Context mContext;
	private BabyShowListener mListener;
	private Handler handler;

	public ClassShowAdapter(final Context context,final BabyShowListener listener,Handler handler) {
		mContext = context;
		mListener = listener;
		this.handler=handler;
	}

	@Override
	public int getCount() {
		return UserDataManager.getInstance().getDynamicContainer().getAlbumnDataCount();
	}

	@Override
	public Object getItem(int position) {
		return UserDataManager.getInstance().getDynamicContainer().getAlbumnData(position);
	}

	@Override
	public long getItemId(int position) {
		// Every id is 0, so rows are told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_babyshow_layout,
					null);
			mViewHolder.mShowView = (ShowView) convertView
					.findViewById(R.id.item_babyshow_showview);
			// The listener is set only when the row is first inflated; recycled rows already carry
			// it.
			mViewHolder.mShowView.setOnShowItemClick(mListener);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		mViewHolder.mShowView.setTag(Integer.valueOf(position));
		// Reads the entry directly from the container, the same source getItem uses.
		DynamicItem item = UserDataManager.getInstance().getDynamicContainer().getAlbumnData(position);
		mViewHolder.mShowView
				.setData(item, true);

		return convertView;
	}

	class ViewHolder {
		ShowView mShowView;
	}
}
