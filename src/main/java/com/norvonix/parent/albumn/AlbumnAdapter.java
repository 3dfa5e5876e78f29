/*
 * Adapts an AlbumnData collection to a list in which every row is a ShowView. A new row gets its
 * click listener and any optional callbacks once, at inflation; recycled rows keep them and only
 * receive new data. On each bind, the ShowView is tagged with the row position and given the item
 * at that position.
 */
package com.norvonix.parent.albumn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.ShowView;
import com.norvonix.parent.view.ShowView.DeleteCommentCallBack;
import com.norvonix.parent.view.ShowView.TopRightCornerIconCallBack;

public class AlbumnAdapter extends BaseAdapter {
	private AlbumnData albumnData;
	private Context mContext;
	private BabyShowListener mListener;
	private TopRightCornerIconCallBack callBack;
	private DeleteCommentCallBack deleteCommentCallBack;
	
	public AlbumnAdapter(AlbumnData albumnData, Context mContext, BabyShowListener mListener){
		this.albumnData = albumnData;
		this.mContext = mContext;
		this.mListener = mListener;
	}
	
	/**
	 * Either callback may be null; getView then skips attaching it.
	 */
	public AlbumnAdapter(AlbumnData albumnData, Context mContext, BabyShowListener mListener, TopRightCornerIconCallBack callBack, DeleteCommentCallBack deleteCommentCallBack){

		this.albumnData = albumnData;
		this.mContext = mContext;
		this.mListener = mListener;
		this.callBack = callBack;
		this.deleteCommentCallBack = deleteCommentCallBack;
	}
	
	@Override
	public int getCount() {
		return albumnData.getCount();
	}

	@Override
	public Object getItem(int position) {
		return albumnData.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(view == null){
			mViewHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_babyshow_layout, null);
			mViewHolder.mShowView = (ShowView) view.findViewById(R.id.item_babyshow_showview);
			mViewHolder.mShowView.setOnShowItemClick(mListener);

			// The top-right icon handler is attached only when a callback exists and the app type
			// is not 3. Because this runs only at inflation, a row keeps whatever it was given for
			// its whole life.
			if(callBack != null && UserDataManager.getInstance().getAppType() != 3){
				mViewHolder.mShowView.setTopRightCornerIconClick(callBack);
			}

			if(deleteCommentCallBack != null){
				mViewHolder.mShowView.setDeleteCommentCallBack(deleteCommentCallBack);
			}

			view.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) view.getTag();
		}
		
		// Set on every bind, because a recycled row would otherwise still carry the position it
		// showed before.
		mViewHolder.mShowView.setTag(position);
		
		// AlbumnData.getItem returns null outside 0 to count-1; positions within getCount's range
		// always find an item.
		AlbumnItem item = (AlbumnItem) getItem(position);
		mViewHolder.mShowView.setData(item, true,0);
		
		return view;
	}
	class ViewHolder{
		ShowView mShowView;
	}
}
