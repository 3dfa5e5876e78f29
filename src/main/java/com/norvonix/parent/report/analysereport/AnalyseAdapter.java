/*
 * Feeds a ListView with one row per ReportAnalyseItem held in a shared ReportAnalyseData. The
 * adapter keeps no copy of the rows, so its owner must call notifyDataSetChanged after changing
 * that data. Each row is an AnalyseView that receives its item and the click listener passed in at
 * construction.
 */
package com.norvonix.parent.report.analysereport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.AnalyseReportListener;
import com.norvonix.parent.view.AnalyseView;

public class AnalyseAdapter extends BaseAdapter{
	private Context mContext;
	private ReportAnalyseData mReportAnalyseData;

	
	private AnalyseReportListener mListener;
	public AnalyseAdapter(Context mContext,AnalyseReportListener mListener,
			ReportAnalyseData mReportAnalyseData){
		this.mContext=mContext;
		this.mListener=mListener;
		this.mReportAnalyseData=mReportAnalyseData;
	}
	

	@Override
	public int getCount() {
		return mReportAnalyseData.getAnalyseSize();
	}

	@Override
	public Object getItem(int position) {
		return mReportAnalyseData.getAnalyseByPosition(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder mViewHolder;
		// A fresh row is inflated and given the listener only once. Recycled rows reuse the
		// ViewHolder stored in their tag, so the listener is not set again.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView=View.inflate(mContext, R.layout.item_analyse_layout, null);
			mViewHolder.analyseView = (AnalyseView)convertView.findViewById(R.id.item_babyshow_showview);
			mViewHolder.analyseView.setOnShowItemClick(mListener);
		
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder=(ViewHolder) convertView.getTag();
		}
		// The position tag is refreshed on every bind because a recycled view may still carry the
		// position of an earlier row.
		mViewHolder.analyseView.setTag(position);
		ReportAnalyseItem item=mReportAnalyseData.getAnalyseByPosition(position);
		mViewHolder.analyseView.setData(item);
		return convertView;
	}
	class ViewHolder{
		AnalyseView analyseView;
	}
}
