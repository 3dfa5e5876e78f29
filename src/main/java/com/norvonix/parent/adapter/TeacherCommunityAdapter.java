/*
 * Supplies AlbumnItem rows from an AlbumnData to a list, each row drawn by a ShowView inside
 * item_babyshow_layout. The ShowView's click listener is attached once, when a row is first
 * inflated. Its position tag, data and delete-comment callback are set on every getView call,
 * because a reused row can appear at a new position.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.albumn.AlbumnData;
import com.norvonix.parent.albumn.AlbumnItem;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.view.ShowView;

public class TeacherCommunityAdapter extends BaseAdapter {

    private Context mContext;
    private BabyShowListener mListener;
    private ShowView.DeleteCommentCallBack callBack;

    public TeacherCommunityAdapter(Context context, BabyShowListener listener, AlbumnData alData, ShowView.DeleteCommentCallBack callBack) {
        mContext = context;
        mListener = listener;
        mAlbumnData = alData;
        this.callBack = callBack;
    }

    private AlbumnData mAlbumnData;

    class ViewHolder {
        ShowView mShowView;
    }

    @Override
    public int getCount() {
        // Count and items come straight from the AlbumnData given to the constructor. getView
        // casts each item to AlbumnItem.
        return mAlbumnData.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mAlbumnData.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (view == null) {
            mViewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_babyshow_layout, null);
            mViewHolder.mShowView = (ShowView) view
                    .findViewById(R.id.item_babyshow_showview);
            mViewHolder.mShowView.setOnShowItemClick(mListener);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // The ShowView's tag now holds this position and replaces whatever position a reused row
        // carried before.
        mViewHolder.mShowView.setTag(position);

        AlbumnItem data = (AlbumnItem) getItem(position);

        mViewHolder.mShowView.setData(data, true, 1);

        // The callback is set on every call, so each reused ShowView refers to this adapter's
        // callback.
        mViewHolder.mShowView.setDeleteCommentCallBack(callBack);

        return view;
    }
}
