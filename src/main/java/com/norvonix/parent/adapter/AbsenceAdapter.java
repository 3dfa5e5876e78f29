/*
 * Supplies absence rows to a list from the shared dynamic container that the user-data singleton
 * holds. The count and items are read from that container on every call, so a redraw shows
 * whatever it holds at that moment. Each row is an AbsenceView. It gets the confirm listener once,
 * when the row is inflated, and is tagged with its position on every bind, so the listener can
 * tell which row fired.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.AbsenceConfirmListener;
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.AbsenceItem;
import com.norvonix.parent.view.AbsenceView;

public class AbsenceAdapter extends BaseAdapter {

	private Context context;
	private BusinessManager container = null;
	private AbsenceConfirmListener mListener;

	public AbsenceAdapter(Context context, Handler mHandler, AbsenceConfirmListener listener) {
		this.context = context;
		// The container reference is taken once here, so this adapter keeps reading the same
		// object for its whole life.
		container = UserDataManager.getInstance().getDynamicContainer();
		mListener = listener;
	}

	@Override
	public int getCount() {
		return container.getAbsenceCount();
	}

	@Override
	public Object getItem(int position) {
		return container.getAbsenceItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_absence_layout, null);
			mViewHolder.mShowView = (AbsenceView) convertView.findViewById(R.id.item_absence_layout);
			// The listener is attached only on inflation; recycled rows keep the one set here.
			mViewHolder.mShowView.setOnShowItemClick(mListener);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		AbsenceItem item = (AbsenceItem) getItem(position);
		// The tag is rewritten on each bind because a recycled view still carries the position of
		// the row it showed before.
		mViewHolder.mShowView.setTag(Integer.valueOf(position));
		mViewHolder.mShowView.setData(item);
		return convertView;
	}

	static class ViewHolder {
		AbsenceView mShowView;
	}
}
