/*
 * Feeds a list view with comments from a shared CommentStudentData, one CommentStudentView per
 * row. The count and rows are read live from that data object, so changes to its list appear once
 * the view asks again. Rows are recycled through a ViewHolder tag, and each row's view is tagged
 * with its position so the shared BabyShowListener can tell which comment was used.
 */
package com.norvonix.parent.comment_student;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.view.CommentStudentView;

public class ClasscommentAdapter extends BaseAdapter
{
    private Context mContext;
    private BabyShowListener mListener;
    private CommentStudentData commentStudentData;

    public ClasscommentAdapter(Context mContext, BabyShowListener mListener, CommentStudentData commentStudentData) {
        super();
        this.mContext = mContext;
        this.mListener = mListener;
        this.commentStudentData = commentStudentData;
    }

    @Override
    public int getCount() {
        return commentStudentData.getpointTotalCount();
    }

    @Override
    public Object getItem(int position) {

        return commentStudentData.getpointData(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
         ViewHolder mViewHolder = null;
        if (view == null)
        {
            mViewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_classcomment_layout, null);
            mViewHolder.mShowView = (CommentStudentView) view.findViewById(R.id.item_classcomment_view);
            // The listener is attached only when a row is first inflated; recycled rows keep the
            // one they already have.
            mViewHolder.mShowView.setOnShowItemClick(mListener);

            view.setTag(mViewHolder);
        }
        else
        {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // The position tag is refreshed on every bind because a recycled view may last have shown
        // a different row.
        mViewHolder.mShowView.setTag(Integer.valueOf(position));
        final CommentStudentBean item = (CommentStudentBean) getItem(position);
        mViewHolder.mShowView.setData(item);

        return view;
    }

    class ViewHolder
    {
        CommentStudentView mShowView;
    }
}
