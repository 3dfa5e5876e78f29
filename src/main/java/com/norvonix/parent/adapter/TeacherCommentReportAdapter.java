/*
 * Fills the rows of a teacher comment report list. It keeps no list of its own: the row count and
 * each row's data are read on every call from the report manager held by the UserDataManager
 * singleton. getView inflates item_comment_report only when no recycled row is offered and keeps
 * its six views in a ViewHolder stored as the row's tag. It then fills the views with the head
 * image, account name, satisfaction percentage and three counts, so redrawn rows show the
 * manager's data as it is at that moment.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReportComments;

public class TeacherCommentReportAdapter extends BaseAdapter {
	private Context mContext;

	public TeacherCommentReportAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * The count is asked of the manager each time rather than stored, so it follows the manager's
	 * current number of comments.
	 */
	public int getCount() {
		return UserDataManager.getInstance().getReportManager()
				.getCommentsSize();
	}

	public Object getItem(int position) {
		return UserDataManager.getInstance().getReportManager()
				.getCommentByPosition(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast passes through null when the manager has no comment for this position; that
		// case is handled below.
		ReportComments item = (ReportComments) getItem(position);
		ViewHolder mViewHolder = null;
		// A fresh row is inflated against parent with attachToRoot false, so the list attaches it
		// itself; its views are looked up once here and then reached through the tag when the row
		// is recycled.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_comment_report, parent, false);
			mViewHolder = new ViewHolder();
			mViewHolder.teacher_head = (ImageView) convertView
					.findViewById(R.id.teacher_head);
			mViewHolder.name = (TextView) convertView
					.findViewById(R.id.teacher_item_name);
			mViewHolder.pct = (TextView) convertView.findViewById(R.id.pct);
			mViewHolder.number1 = (TextView) convertView
					.findViewById(R.id.number1);
			mViewHolder.number2 = (TextView) convertView
					.findViewById(R.id.number2);
			mViewHolder.number3 = (TextView) convertView
					.findViewById(R.id.number3);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (TeacherCommentReportAdapter.ViewHolder) convertView
					.getTag();
		}
		// A missing comment entry blanks the texts and the head image so a reused row does not
		// keep the figures of the row it last showed.
		if (item == null) {
			ImageLoader.getInstance().displayImage(null,
					mViewHolder.teacher_head, ImageUtils.optionHead);
			mViewHolder.name.setText("");
			mViewHolder.pct.setText("");
			mViewHolder.number1.setText("");
			mViewHolder.number2.setText("");
			mViewHolder.number3.setText("");
		} else {
			// Null is still sent to displayImage when there is no picture_url, so the recycled
			// head view gets a request for this row too and is handled under the optionHead
			// options.
			if (item.picture_url != null)
				ImageLoader.getInstance().displayImage(item.picture_url,
						mViewHolder.teacher_head, ImageUtils.optionHead);
			else
				ImageLoader.getInstance().displayImage(null,
						mViewHolder.teacher_head, ImageUtils.optionHead);

			mViewHolder.name.setText(item.account_name);

			// Satisfaction is shown as the raw value plus a percent sign, e.g. 85 shows "85%";
			// each of the three counts gets the suffix 次, e.g. a full_satisfy of 3 shows "3次".
			mViewHolder.pct.setText(new StringBuilder()
					.append(item.satisfaction).append("%").toString());
			mViewHolder.number1.setText(new StringBuilder()
					.append(item.full_satisfy).append("次").toString());
			mViewHolder.number2.setText(new StringBuilder()
					.append(item.basic_satisfy).append("次").toString());
			mViewHolder.number3.setText(new StringBuilder()
					.append(item.no_satisfy).append("次").toString());
		}
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder also keeps a reference to its adapter; its fields
	 * are set once, when the row is inflated.
	 */
	class ViewHolder {
		ImageView teacher_head;
		TextView name;
		TextView pct;
		TextView number1;
		TextView number2;
		TextView number3;
	}
}
