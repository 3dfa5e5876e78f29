/*
 * Renders each ReplyData as one line of styled text. The line starts with the sender's name in the
 * login colour, optionally followed by the connective and the receiver's name in the same colour,
 * then a colon and the reply content. Only the holder's name TextView is filled; the other three
 * views are looked up but not set here. Rows are reused through a ViewHolder stored in the view
 * tag.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.ReplyData;

import java.util.ArrayList;

public class ReplyAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ReplyData> mReplys;

    /**
     * Pixel size read from the baby_icon_review dimension resource at construction.
     */
    private int width;

    public ReplyAdapter(Context context, ArrayList<ReplyData> replys) {
        mContext = context;
        mReplys = replys;
        width = (int) mContext.getResources().getDimension(
                R.dimen.baby_icon_review);
    }

    @Override
    public int getCount() {
        return mReplys.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads mReplys directly instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_reply, null);
            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView
                    .findViewById(R.id.item_reply_name);
            mViewHolder.time = (TextView) convertView
                    .findViewById(R.id.item_reply_time);
            mViewHolder.content = (TextView) convertView
                    .findViewById(R.id.item_reply_content);
            mViewHolder.receiverName = (TextView) convertView
                    .findViewById(R.id.item_reply_receiver);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        ReplyData data = mReplys.get(position);
        String reply = data.getContent();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String name = data.getSender_name();
        builder.append(name);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(mContext
                .getResources().getColor(R.color.login));

        // The span covers exactly the sender name, characters 0 to name.length().
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps it from extending over text appended right after it.
        builder.setSpan(blueSpan, 0, name.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The receiver is shown only when its name is non-empty, its id and name both differ from
        // the sender's, and the name is not the literal text "null". Otherwise the line reads
        // sender, colon, content.
        if (!TextUtils.isEmpty(data.getReceiver_name())
                && data.getSender_id() != data.getReceiver_id()
                && !data.getSender_name().equals(data.getReceiver_name())
                && !data.getReceiver_name().equals("null")) {
            String receiver = data.getReceiver_name();
            String replyStr = "回复";
            builder.append(replyStr).append(receiver);

            ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(mContext
                    .getResources().getColor(R.color.login));
            // The second span starts after the name and the connective. For a 3-character name and
            // the 2-character connective, it runs from 5 to the builder's end, covering only the
            // receiver's name.
            builder.setSpan(blueSpan1, name.length() + replyStr.length(),
                    builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // The colon and content are appended after both spans, so they keep the TextView's default
        // colour.
        builder.append(":");
        builder.append(reply);
        mViewHolder.name.setText(builder);
        return convertView;
    }

    class ViewHolder {
        private TextView name;
        private TextView time;
        private TextView content;
        private TextView receiverName;
    }

}
