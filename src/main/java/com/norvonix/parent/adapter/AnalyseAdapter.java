/*
 * Binds report analysis entries to AnalyseView rows without holding any data itself. The count and
 * entries come from the report manager, reached through the user-data singleton on every call, so
 * each refresh sees that manager's current list. The click listener is set once per inflated row,
 * and the position tag is reset on every bind.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.AnalyseReportListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReportAnalyseItem;
import com.norvonix.parent.view.AnalyseView;

public class AnalyseAdapter extends BaseAdapter {
	
	private Context mContext;
	private AnalyseReportListener mListener = null;
	
	public AnalyseAdapter(Context context, AnalyseReportListener listener) {
		mContext = context;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return UserDataManager.getInstance().getReportManager().getAnalyseSize();
	}

	@Override
	public Object getItem(int position) {
		return UserDataManager.getInstance().getReportManager().getAnalyseByPosition(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item id is 0, so ids cannot tell rows apart; callers have to use the position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_analyse_layout,
					null);
			mViewHolder.analyseView = (AnalyseView) convertView
					.findViewById(R.id.item_babyshow_showview);
			
			mViewHolder.analyseView.setOnShowItemClick(mListener);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// The position tag lets the shared listener map a click back to the entry at that index.
		mViewHolder.analyseView.setTag(Integer.valueOf(position));
		// Reads the same source as getItem, directly from the report manager.
		ReportAnalyseItem item = UserDataManager.getInstance().getReportManager().getAnalyseByPosition(position);
		mViewHolder.analyseView.setData(item);

		return convertView;
	}

	class ViewHolder {
		AnalyseView analyseView;
	}
}
