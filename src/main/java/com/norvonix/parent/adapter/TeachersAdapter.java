/*
 * Lists the teachers held by UserDataManager. Each row shows a photo, name, id, position and an
 * optional first-letter header, plus buttons to phone the teacher or open a one-to-one chat. The
 * list is read once in the constructor, and getView inflates a fresh row on every call, so each
 * row's click listeners capture that row's position and item. Phoning checks the CALL_PHONE
 * permission on Android 6.0 and later. Messaging passes the teacher's IM id and name to
 * ActivityChatConversation.navToChat. The arrow icon is hidden when the app type is 2 or 3.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.imactivity.ActivityChatConversation;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.TeacherItem;
import com.tencent.TIMConversationType;

import java.util.List;

public class TeachersAdapter extends BaseAdapter {


    private Context context;
    /**
     * A field shared across getView calls, so it refers to the holder of the row built most
     * recently.
     */
    private ViewHolder holder;
    private List<TeacherItem> list;

    /**
     * The teacher list is fetched from UserDataManager once, when the adapter is built, and kept
     * by reference.
     */
    public TeachersAdapter(Context c, int id) {
        super();
        this.context = c;
        list = UserDataManager.getInstance().getTeacherListData();
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // The item is read before the row is built, so both click listeners below capture this
        // exact TeacherItem.
        final TeacherItem item = (TeacherItem) getItem(position);
        // Rows are never recycled: the click listeners below are bound to this position
        convertView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_teacher, null);
            holder = new ViewHolder();
            holder.head = (ImageView) convertView.findViewById(R.id.teacher_item_image);
            holder.name = (TextView) convertView.findViewById(R.id.teacher_item_name);

            holder.header = (TextView) convertView.findViewById(R.id.title_text);
            holder.ic_arrow = (ImageView) convertView.findViewById(R.id.ic_arrow);

            holder.phonebutton = (ImageView) convertView.findViewById(R.id.teacher_item_phonebutton);
            holder.phonebutton.setTag(position);
            holder.phonebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.phonebutton.getTag();
                    //6.0版本适配
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From 6.0 on, the call starts only when CALL_PHONE is already granted.
                        // Otherwise the click does nothing, since no permission request is made
                        // here.
                        if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(Intent.ACTION_CALL,
                                    Uri.parse("tel:" + item.telephone));
                            // FLAG_ACTIVITY_NEW_TASK is needed when startActivity runs on a
                            // Context that may not be an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } else {
                        // Below 6.0 there are no runtime permission checks, so the call intent
                        // starts directly.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + item.telephone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
            holder.messagebutton = (ImageView) convertView.findViewById(R.id.teacher_item_messagebutton);
            holder.messagebutton.setTag(position);

            holder.messagebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.messagebutton.getTag();
                    // The chat target is looked up by the captured position, giving this row's IM
                    // id and teacher name for a C2C conversation.
                    String teacherId = list.get(position).getIm_id();
                    String teacherName = list.get(position).teacher_name;
                    ActivityChatConversation.navToChat(context, teacherId, TIMConversationType.C2C,
                            teacherName);

                }
            });
            holder.teacherid = (TextView) convertView.findViewById(R.id.teacher_item_id);
            holder.bg = (RelativeLayout) convertView.findViewById(R.id.layout_teacher);
            holder.teacher_position = (TextView) convertView.findViewById(R.id.teacher_position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // App types 2 and 3 hide the arrow, and any other value shows it.
        if (UserDataManager.getInstance().getAppType() == 3 || UserDataManager.getInstance().getAppType() == 2) {
            holder.ic_arrow.setVisibility(View.GONE);
        } else {
            holder.ic_arrow.setVisibility(View.VISIBLE);
        }

        // A null entry only blanks the name, and the other views keep their layout defaults.
        if (item == null) {
            holder.name.setText("");
        } else {
            // The tag is set to the URL just before the comparison, so Glide loads the image
            // whenever picture_url is not null. A null URL leaves a null tag, which skips loading.
            holder.head.setTag(item.picture_url);
            if (holder.head.getTag() != null && holder.head.getTag().equals(item.picture_url)) {
                GlideUtil.showImage(context, item.picture_url, holder.head);

            }

            holder.name.setText(item.teacher_name);
            // String.valueOf turns teacher_id into text before it reaches setText.
            holder.teacherid.setText(String.valueOf(item.teacher_id));
            holder.teacher_position.setText(item.position);

            // Any non-null firstLetter shows the header with that text, even an empty one, and
            // only null hides it.
            if (item.firstLetter != null) {
                holder.header.setText(item.firstLetter);
                holder.header.setVisibility(View.VISIBLE);
            } else {
                holder.header.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    /**
     * A static nested class, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        ImageView head;
        ImageView ic_arrow;
        TextView name;
        ImageView phonebutton;
        ImageView messagebutton;
        TextView teacherid;
        RelativeLayout bg;
        TextView teacher_position;
        TextView header;
    }


}
