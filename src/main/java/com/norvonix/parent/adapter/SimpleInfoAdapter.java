package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.model.SimpleAnnounceInfo;
import com.norvonix.parent.notice.UnreadClickListener;

import java.util.List;

/**
 * List adapter for announcement summaries. Each row shows either a fixed count or a type count
 * that can be tapped.
 */
public class SimpleInfoAdapter extends BaseAdapter {
    private Context context;
    private List<SimpleAnnounceInfo> simpleInfoList;
    private UnreadClickListener listener;

    public SimpleInfoAdapter(Context context, List<SimpleAnnounceInfo> simpleInfoList, UnreadClickListener listener) {
        this.context = context;
        this.simpleInfoList = simpleInfoList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return simpleInfoList == null ? 0 : simpleInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return simpleInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the row position, so it does not follow an item if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        SimpleViewHolder simpleViewHolder = null;
        if (view == null) {
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.layout_simple_viewholder, null);
            simpleViewHolder = new SimpleViewHolder(view);
            // The holder is stored on the view so a recycled row can reach its child views without
            // another lookup.
            view.setTag(simpleViewHolder);
        } else {
            simpleViewHolder = (SimpleViewHolder) view.getTag();
        }
        SimpleAnnounceInfo simpleAnnounceInfo = simpleInfoList.get(i);
        simpleViewHolder.mSimple_title.setText(simpleAnnounceInfo.getTitle());
        // Read items relabel the count caption. The label is never set back on this path.
        if (simpleAnnounceInfo.isRead()) {
            simpleViewHolder.mSimple_count_title.setText("已读:");
        }
        // A non-null count makes the row a plain display row: the arrow, caption and type count
        // are hidden, and the row is greyed out and disabled.
        if (simpleAnnounceInfo.getCount() !=null) {
            simpleViewHolder.mSimple_count.setText(simpleAnnounceInfo.getCount());
            simpleViewHolder.iv_arrow_right.setVisibility(View.GONE);
            simpleViewHolder.mSimple_count_title.setVisibility(View.GONE);
            simpleViewHolder.mSimple_type_count.setVisibility(View.GONE);
            simpleViewHolder.mSimple_Unread_item.setBackgroundColor(context.getResources().getColor(R.color.common_bg));
            simpleViewHolder.mSimple_Unread_item.setEnabled(false);
        } else {
            simpleViewHolder.mSimple_count.setVisibility(View.GONE);
            simpleViewHolder.mSimple_type_count.setText(simpleAnnounceInfo.getType_count());
            simpleViewHolder.mSimple_Unread_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener receives the adapter position, not the item.
                    listener.setOnClick(i);
                }
            });
        }

        return view;
    }

    class SimpleViewHolder {
        @InjectView(R.id.mSimple_Unread_item)
        RelativeLayout mSimple_Unread_item;
        @InjectView(R.id.mSimple_title)
        TextView mSimple_title;
        @InjectView(R.id.mSimple_count)
        TextView mSimple_count;
        @InjectView(R.id.mSimple_type_count)
        TextView mSimple_type_count;
        @InjectView(R.id.iv_arrow_right)
        ImageView iv_arrow_right;
        @InjectView(R.id.mSimple_count_title)
        TextView mSimple_count_title;

        SimpleViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
