/*
 * Feeds a notice list from the shared business container that UserDataManager supplies, reading
 * the count and each row from it on every call, so the list shows whatever the container holds
 * when the list view asks. getView inflates a row once, caches its widgets in a ViewHolder stored
 * as the view's tag, and reads them back when a row is recycled. It then fills the title, time,
 * body, publisher, a category label and a picture grid from the DynamicItem at that position.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.BusinessManager;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.view.NineGridView;

import java.util.ArrayList;

/**
 * 公告 列表的adapter
 */
public class NoticeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Fetched once in the constructor; all counts and items come from it, so notifyDataSetChanged
     * is needed after the container changes for the list to redraw.
     */
    private BusinessManager container = null;
    /**
     * Holds the holder of the row bound most recently; getView reassigns it on every call, so it
     * only means something within that call.
     */
    private ViewHolder holder;

    public NoticeAdapter(Context context) {
        this.context = context;
        container = UserDataManager.getInstance().getDynamicContainer();
    }

    @Override
    public int getCount() {
        return container.getTongzhiDataCount();
    }

    @Override
    public Object getItem(int pos) {
        return container.getTongzhiData(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so an item's id follows its place in the container's
        // list.
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        DynamicItem mDynamic = (DynamicItem) getItem(pos);
        View mLayout = null;
        // A new row is inflated only when the list offers no recycled view; the holder is tagged
        // on the root so the lookups below run once per row view.
        if (convertView == null) {
            mLayout = LayoutInflater.from(context).inflate(
                    R.layout.item_announce, null);
            View holderView = mLayout.findViewById(R.id.item_announce_layout);
            holder = new ViewHolder();
            holder.title = (TextView) holderView
                    .findViewById(R.id.announce_title);
            holder.time = (TextView) holderView.findViewById(R.id.announce_time);
            holder.content = (TextView) holderView
                    .findViewById(R.id.announce_content);
            holder.type = (TextView) holderView
                    .findViewById(R.id.announce_type);
            holder.publishName = (TextView) holderView
                    .findViewById(R.id.publish_name);
            holder.announce_type_text = (TextView) holderView
                    .findViewById(R.id.announce_type_text);
            holder.images = (NineGridView) holderView
                    .findViewById(R.id.item_babyshow_img_grid);
            mLayout.setTag(holder);
        } else {
            mLayout = convertView;
            holder = (ViewHolder) mLayout.getTag();
        }
        // For a null item only the four text fields are cleared; the publisher, category label and
        // grid are not touched.
        if (mDynamic == null) {
            holder.title.setText("");
            holder.time.setText("");
            holder.content.setText("");
            holder.type.setText("");
        } else {
            // Titles longer than 20 characters are cut to their first 20 plus an ellipsis, so a
            // 23-character title shows 20 characters followed by "...".
            if (mDynamic.title.length() > 20) {
                holder.title.setText(mDynamic.title.substring(0, 20) + "...");
            } else {
                holder.title.setText(mDynamic.title);
            }
            holder.time
                    .setText(Util.getRightDisplayTime(mDynamic.publish_time));
            if (mDynamic.content.length() > 20) {
                holder.content
                        .setText(mDynamic.content.substring(0, 20) + "...");
            } else {
                holder.content.setText(mDynamic.content);
            }
            holder.type.setText(String.valueOf(mDynamic.type));
            holder.publishName.setText(mDynamic.publisher_name);
            // Business types 0 to 3 each pick a fixed label; any other value leaves the label as
            // it was.
            switch (mDynamic.business_type) {
            case 0:
                holder.announce_type_text.setText("系统通知");
                break;
            case 1:
                holder.announce_type_text.setText("全校通知");
                break;
            case 2:
                holder.announce_type_text.setText("班级通知");
                break;
            case 3:
                holder.announce_type_text.setText("教职工通知");
                break;
            default:
                break;
            }

            ArrayList<String> urls = new ArrayList<String>();
            // picurls is a comma-separated list. Every "/b/" in each non-empty entry becomes
            // "/s/", and empty entries are still added. For "x/b/1.jpg,,y/b/2.jpg" the grid gets
            // "x/s/1.jpg", "" and "y/s/2.jpg", and split drops any trailing empty entries.
            if (!TextUtils.isEmpty((mDynamic.picurls))) {
                String strs[] = mDynamic.picurls.split(",");
                if (strs.length > 0) {
                    for (int i = 0; i < strs.length; i++) {
                        if (strs[i] != null && !strs[i].equals("")) {
                        	strs[i] = strs[i].replace("/b/","/s/");
                        }
                        urls.add(strs[i]);
                    }
                }
                holder.images.setAdapter(urls);
            } else {
                // An empty or null picurls hands the grid an empty list, so a recycled row shows
                // no pictures from its earlier item.
                holder.images.setAdapter(urls);
            }
            holder.images.setNeedDownload(true);

        }
        return mLayout;
    }

    static class ViewHolder {
        TextView title;
        TextView time;
        TextView content;
        TextView type;
        TextView publishName;
        TextView announce_type_text;
        NineGridView images;
    }
}
