/*
 * Binds each ReportComments entry in the shared ReportCommentData to a list row, reading count and
 * items straight from that data so a notifyDataSetChanged after parsing is enough to refresh. Rows
 * are inflated once and reused through a ViewHolder kept in the view's tag. A bound row shows the
 * teacher's name, satisfaction as a percentage and three counts, and loads the avatar as a
 * circular image.
 */
package com.norvonix.parent.report.commentsreport;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.norvonix.parent.R;

/**
 * 老师点评列表的适配器
 */
public class TeacherCommentReportAdapter extends BaseAdapter {
    private Context mContext;
    private ReportCommentData reportCommentData;

    public TeacherCommentReportAdapter(Context mContext, ReportCommentData data) {
        super();
        this.mContext = mContext;
        this.reportCommentData = data;
    }

    @Override
    public int getCount() {
        // Reads the live size each time, so the count follows clears and appends on the shared
        // data without the adapter keeping its own copy.
        return reportCommentData.getCommentsSize();
    }

    @Override
    public Object getItem(int position) {
        return reportCommentData.getCommentByPosition(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportComments item = (ReportComments) getItem(position);

        ViewHolder mViewHolder;
        // A new row is inflated and its child views looked up once; recycled rows take the holder
        // from the tag so findViewById is not repeated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_report, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.teacher_head = (ImageView) convertView.findViewById(R.id.teacher_head);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.teacher_item_name);
            mViewHolder.pct = (TextView) convertView.findViewById(R.id.pct);
            mViewHolder.number1 = (TextView) convertView.findViewById(R.id.number1);
            mViewHolder.number2 = (TextView) convertView.findViewById(R.id.number2);
            mViewHolder.number3 = (TextView) convertView.findViewById(R.id.number3);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // A null entry blanks every text field so a recycled row shows none of its earlier text.
        if (item == null) {
            mViewHolder.name.setText("");
            mViewHolder.pct.setText("");
            mViewHolder.number1.setText("");
            mViewHolder.number2.setText("");
            mViewHolder.number3.setText("");
        } else {
            if (item.picture_url != null) {
                // Copied to a final local so the anonymous Glide target can reach this row's image
                // view.
                final ViewHolder holder = mViewHolder;
                // Loaded as a bitmap so setResource below receives a Bitmap it can wrap in a
                // rounded drawable; the default head shows while loading and on failure.
                Glide
                        .with(mContext)
                        .load(item.picture_url)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.default_head)
                        .error(R.drawable.default_head)
                        .into(new BitmapImageViewTarget(mViewHolder.teacher_head) {
                            @Override
                            protected void setResource(Bitmap resource) {

                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                // setCircular turns the center-cropped bitmap into a round avatar
                                // before it is placed in the row.
                                circularBitmapDrawable.setCircular(true);
                                holder.teacher_head.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }

            mViewHolder.name.setText(item.account_name);
            // Values are shown as received with a unit appended, for example satisfaction "92"
            // becomes "92%" and full_satisfy "5" becomes "5次".
            mViewHolder.pct.setText(item.satisfaction + "%");
            mViewHolder.number1.setText(item.full_satisfy + "次");
            mViewHolder.number2.setText(item.basic_satisfy + "次");
            mViewHolder.number3.setText(item.no_satisfy + "次");
        }

        return convertView;
    }

    class ViewHolder {
        ImageView teacher_head;
        TextView name;
        TextView pct;
        TextView number1;
        TextView number2;
        TextView number3;
    }
}
