/*
 * Shows one tile per AnnounceReadInfo entry, with a head picture and the entry's relationName
 * underneath. A null list counts as empty. getView reuses a ButterKnife-bound ViewHolder stored in
 * the row tag and always hides the dot that the item_student_button layout carries. It then either
 * loads the picture from headUrl through GlideUtil or shows the bundled default head.
 */
package com.norvonix.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.model.AnnounceReadInfo;

import java.util.List;

public class AnnounceReadInfoAdapter extends BaseAdapter {
    private Context context;
    private List<AnnounceReadInfo> confirmList;


    public AnnounceReadInfoAdapter(Context context, List<AnnounceReadInfo> buttonEntities) {
        this.context = context;
        this.confirmList = buttonEntities;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never calls getItem or getView on it.
        return confirmList == null ? 0 : confirmList.size();
    }

    @Override
    public AnnounceReadInfo getItem(int position) {
        return confirmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_button, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The dot is hidden on every bind, so a recycled row can never show it.
        viewHolder.itemStudentButtonDot.setVisibility(View.GONE);

        // An empty headUrl skips the network load and sets the built-in default head straight
        // away.
        if (!"".equals(confirmList.get(position).headUrl)) {
            // Every "/s/" path segment becomes "/b/"; for example ".../s/a.jpg" turns into
            // ".../b/a.jpg". The pattern has no regex metacharacters, so replaceAll matches it
            // literally.
            String small = confirmList.get(position).headUrl.replaceAll("/s/", "/b/");
            // default_head is handed to GlideUtil along with the rewritten URL and the target
            // view.
            GlideUtil.showImage(context,small,R.drawable.default_head,viewHolder.itemStudentButtonImage);
        } else {
            viewHolder.itemStudentButtonImage.setImageResource(R.drawable.default_head);
        }


        // The relation name is read from the same entry on every bind, so recycled rows never keep
        // an old label.
        viewHolder.itemStudentButtonText.setText(confirmList.get(position).relationName);
        return convertView;
    }

    class ViewHolder {
        @InjectView(R.id.item_student_button_image)
        ImageView itemStudentButtonImage;
        @InjectView(R.id.item_student_button_dot)
        ImageView itemStudentButtonDot;
        @InjectView(R.id.item_student_button_text)
        TextView itemStudentButtonText;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
