/*
 * Feeds a ListView with one CookItemView row for each show entry of a CookDetailItem. Count and
 * items are read straight from that item on every call, so the list shows whatever the item holds
 * once the caller notifies the adapter. Rows are recycled through a ViewHolder kept as the
 * inflated view's tag, and each inflated row gets the shared show listener once.
 */
package com.norvonix.parent.cook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norvonix.parent.R;

public class CookShowAdapter extends BaseAdapter {
    private Context mContext;
    private CookItemView.CookShowListener mListener;
    private CookDetailItem cookDetailItem;

    public CookShowAdapter(Context context,CookItemView.CookShowListener listener, CookDetailItem cookDetailItem) {
        this.cookDetailItem = cookDetailItem;
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Replaces only the data source. The list does not redraw until the caller also calls
     * notifyDataSetChanged.
     */
    public void setCookDetailItem(CookDetailItem cookDetailItem) {
        this.cookDetailItem = cookDetailItem;
    }

    private int type;


    @Override
    public int getCount() {
        // Delegates to the current item, so cookDetailItem must be non-null whenever the list asks
        // for its size.
        return cookDetailItem.getCookShowItemCount();
    }

    @Override
    public CookShowItem getItem(int position) {
        return cookDetailItem.getCookShowItem(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_cookshow_layout, null);
            mViewHolder.mCookItemView = (CookItemView) convertView.findViewById(R.id.item_cookview);
            // The listener is set only when a row is inflated, because a recycled row still
            // carries it.
            mViewHolder.mCookItemView.setOnShowItemClick(mListener);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The position tag is set again on every bind because a recycled row may last have shown a
        // different entry.
        mViewHolder.mCookItemView.setTag(position);
        CookShowItem cookShowItem = getItem(position);
        mViewHolder.mCookItemView.setData(cookShowItem,false);
        return convertView;
    }

    class ViewHolder {
        CookItemView mCookItemView;
    }
}
