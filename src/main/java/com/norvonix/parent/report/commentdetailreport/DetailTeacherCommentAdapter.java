/*
 * Binds each ReportCommentDetail in a ReportCommentDetailData to one list row showing the author
 * name, comment text, formatted publish time, the type text and an optional picture. Rows are
 * recycled through a ViewHolder kept in the row view's tag, and count and items are read live from
 * the shared data object.
 */
package com.norvonix.parent.report.commentdetailreport;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.Util;

public class DetailTeacherCommentAdapter extends BaseAdapter{
	
	private Context mContext;
	private ReportCommentDetailData mReportCommentDetailData;
	
	public DetailTeacherCommentAdapter(Context context, ReportCommentDetailData data) {
		mContext = context;
		mReportCommentDetailData = data;
	}

	@Override
	public int getCount() {
		return mReportCommentDetailData.getCommentDetailSize();
	}

	@Override
	public Object getItem(int position) {
		// Delegates to an ArrayList get, so a position outside the current size throws rather than
		// returning null.
		return mReportCommentDetailData.getCommentDetailByPosition(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		ReportCommentDetail reportComment = (ReportCommentDetail) getItem(position);
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout's root layout parameters are not applied
			// from a parent.
			convertView = View.inflate(mContext, R.layout.detailteachercommentadapteritem, null);
			mViewHolder.leftPic = (ImageView) convertView.findViewById(R.id.item_babyshow_author);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.item_babyshow_name);
			mViewHolder.title = (TextView) convertView.findViewById(R.id.item_babyshow_title);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.item_babyshow_time);
			mViewHolder.manyidu = (TextView) convertView.findViewById(R.id.manyidu);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// A null entry blanks all texts so a recycled row does not keep earlier values.
		if (reportComment == null) {
			mViewHolder.name.setText("");
			mViewHolder.title.setText("");
			mViewHolder.time.setText("");
			mViewHolder.manyidu.setText("");
		} else {
			mViewHolder.name.setText(reportComment.account_name);
			mViewHolder.title.setText(reportComment.content);
			// The raw publish_time string is turned into display text by Util.getRightDisplayTime.
			mViewHolder.time.setText(Util.getRightDisplayTime(reportComment.publish_time));
			// The picture is loaded with Glide only when picture_url is non-null; otherwise the
			// image view keeps what it had.
			if (reportComment.picture_url != null) {
				GlideUtil.showImage(mContext,reportComment.picture_url,mViewHolder.leftPic);
			}
			// The manyidu view shows the comment's type string.
			mViewHolder.manyidu.setText(reportComment.type);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView leftPic;
		TextView name;
		TextView title;
		TextView time;		
		TextView manyidu;
	}
}
