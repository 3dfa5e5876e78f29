/*
 * Lists a child's guardians in the shared teacher row layout, one row per GuardianBean, with the
 * picture, name and relation. The phone button dials the guardian's account_no and the message
 * button opens a one-to-one chat with their imId. Each row's views are read from the item captured
 * when the row is built.
 */
package com.norvonix.parent.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.imactivity.ActivityChatConversation;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.model.GuardianBean;
import com.tencent.TIMConversationType;

import java.util.List;

/** A child's guardians, each with call and chat buttons. */
public class ContactStinglAdapter extends BaseAdapter {

    private final Context context;
    private final List<GuardianBean> list;

    public ContactStinglAdapter(Context context, List<GuardianBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public GuardianBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final GuardianBean item = getItem(position);
        // A fresh row is inflated on every call and convertView is never reused, so each row's
        // listeners capture only its own item.
        View view = LayoutInflater.from(context).inflate(R.layout.item_teacher, null);
        // The teacher layout's title and arrow have no use for guardians, so both are hidden.
        view.findViewById(R.id.title_text).setVisibility(View.GONE);
        view.findViewById(R.id.ic_arrow).setVisibility(View.GONE);
        GlideUtil.showImage(context, item.picture_url, (ImageView) view.findViewById(R.id.teacher_item_image));
        ((TextView) view.findViewById(R.id.teacher_item_name)).setText(item.account_name);
        ((TextView) view.findViewById(R.id.teacher_position)).setText(item.relation);
        view.findViewById(R.id.teacher_item_phonebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // as in TeachersAdapter: the call is placed only with CALL_PHONE granted
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.account_no));
                    // NEW_TASK lets the call start from any Context handed to the adapter, not
                    // only from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.teacher_item_messagebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a C2C (one-to-one) conversation keyed by the guardian's imId, with
                // account_name as the chat title.
                ActivityChatConversation.navToChat(context, item.imId, TIMConversationType.C2C, item.account_name);
            }
        });
        return view;
    }
}
