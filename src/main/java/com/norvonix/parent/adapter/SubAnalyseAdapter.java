/*
 * Shows a list of KeyValue pairs, with each key in the name text and each value in the time text
 * of an item_subanalyse row. Rows are reused through a ViewHolder kept as the row's tag, so the
 * views are looked up only when a row is first inflated.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.KeyValue;

import java.util.ArrayList;

public class SubAnalyseAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<KeyValue> mReplys;
    private int width;


    public SubAnalyseAdapter(Context context, ArrayList<KeyValue> replys) {
        mContext = context;
        mReplys = replys;

        // getDimension returns pixels with the screen density applied, and the cast rounds toward
        // zero, so a 40dp dimension on a density-2 screen gives 80.
        width = (int) mContext.getResources().getDimension(
                R.dimen.baby_icon_review);
    }

    @Override
    public int getCount() {

        // The list from the constructor is held by reference, so this count follows later changes
        // to it.
        return mReplys.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertview == null) {
            // Inflating with a null parent means the inflater does not apply the layout parameters
            // declared on the row's root element.
            convertview = LayoutInflater.from(mContext).inflate(
                    R.layout.item_subanalyse, null);
            mViewHolder = new ViewHolder();

            mViewHolder.name = (TextView) convertview
                    .findViewById(R.id.item_reply_name);
            mViewHolder.time = (TextView) convertview
                    .findViewById(R.id.item_reply_time);
            mViewHolder.content = (TextView) convertview
                    .findViewById(R.id.item_reply_content);
            convertview.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertview.getTag();
        }


        // Each reused row has both texts set again, so no value left over from an earlier position
        // stays visible.
        KeyValue reply = mReplys.get(position);
        mViewHolder.name.setText(reply.key);
        mViewHolder.time.setText(reply.value);

        return convertview;
    }

    class ViewHolder {
        private TextView name;
        private TextView time;
        private TextView content;
    }
}
