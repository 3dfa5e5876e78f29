/*
 * Lists teacher comment details from the report manager, reached through the user-data singleton
 * on every call. Each row uses the manager-mail layout and shows the commenter name, the comment
 * content, a formatted publish time and the comment type text. The comment block and the top
 * picture are hidden. A commenter picture loads only when a URL is present, and the type 待改进 sets
 * a specific comment icon.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReportCommentDetail;

public class DetailTeacherCommentAdapter extends BaseAdapter {

	private Context mContext;

	public DetailTeacherCommentAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return UserDataManager.getInstance().getReportManager().getCommentDetailSize();
	}

	@Override
	public Object getItem(int position) {
		return UserDataManager.getInstance().getReportManager().getCommentDetailByPosition(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the report manager's detail list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder mViewHolder = null;

		// The item is fetched before the holder is resolved, so both the null and non-null
		// branches use the same entry.
		ReportCommentDetail item = (ReportCommentDetail) getItem(position);
		if (view == null) {
			mViewHolder = new ViewHolder();
			view = View.inflate(mContext, R.layout.item_manager_mail, null);
			mViewHolder.leftPic = (ImageView) view.findViewById(R.id.item_babyshow_author);
			mViewHolder.name = (TextView) view.findViewById(R.id.item_manager_name);
			mViewHolder.title = (TextView) view.findViewById(R.id.item_babyshow_title);
			mViewHolder.time = (TextView) view.findViewById(R.id.item_manager_time);
			mViewHolder.comment = (TextView) view.findViewById(R.id.text_comment);
			mViewHolder.commentPic = (ImageView) view.findViewById(R.id.img_comment);
			mViewHolder.commentLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
			mViewHolder.topPic = (ImageView) view.findViewById(R.id.item_babyshow_reply_top);
			view.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) view.getTag();
		}
		if (item == null) {
			mViewHolder.name.setText("");
			mViewHolder.title.setText("");
			mViewHolder.time.setText("");
			mViewHolder.comment.setText("");
			// For a null item the texts are cleared and the comment block is hidden; neither
			// picture is touched.
			mViewHolder.commentLayout.setVisibility(View.GONE);
		} else {
			mViewHolder.name.setText(item.account_name);
			// The title view shows the comment content, while the comment view below receives the
			// type text.
			mViewHolder.title.setText(item.content);
			mViewHolder.time.setText(Util.getRightDisplayTime(item.publish_time));

			mViewHolder.comment.setText(item.type);
			// The comment block is hidden in both branches, and the top picture in this branch.
			mViewHolder.commentLayout.setVisibility(View.GONE);
			mViewHolder.topPic.setVisibility(View.GONE);
			// Without a picture URL the loader is not called for this row.
			if (item.picture_url != null) {
				ImageLoader.getInstance().displayImage(item.picture_url, mViewHolder.leftPic, ImageUtils.optionHead);
			}

			// Only an exact match on the type text 待改进 sets this icon; for any other type the icon
			// view is left unchanged.
			if (item.type.equals("待改进")) {
				mViewHolder.commentPic.setImageResource(R.drawable.icon_attend_bingjia);
			}
		}

		return view;
	}

	class ViewHolder {
		ImageView leftPic;
		TextView name;
		TextView title;
		TextView time;
		TextView comment;
		ImageView commentPic;
		LinearLayout commentLayout;
		ImageView topPic;
	}
}
