/*
 * Renders each application in the shared EnrollListData as a row with gender, name, age band, a
 * state button, a source button, the update time and a call icon. Taps on the state and source
 * buttons pass the row position to the CallBack, which is the activity. update writes new values
 * into an item and repaints its row directly when it is on screen. Row views are recycled, with a
 * ViewHolder kept in each view's tag.
 */
package com.norvonix.parent.list_enroll;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Util;

public class EnrollListAdapter extends BaseAdapter {

    private Context context;
    private EnrollListData data;
    private LayoutInflater inflater;
    private CallBack callBack;

    public EnrollListAdapter(Context context, EnrollListData data, CallBack callBack) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        return data.list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // New rows are inflated only when there is no recycled view. Otherwise the holder stored
        // in the tag is reused.
        if (view == null) {
            view = inflater.inflate(R.layout.item_enroll_adapter, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final EnrollListItem item = data.list.get(i);
        viewHolder.sax.setText(item.getSaxOfGender(item.gender));
        viewHolder.name.setText(item.name + "");
        viewHolder.age.setText(item.getAgeOfAge(item.age) + "");
        viewHolder.state.setText(item.getStringOfState(item.state));
        viewHolder.source_from.setText(item.getStringOfSourceFrom(item.source_from));
        // Listeners are set again on every bind, so a recycled row always reports its current
        // position i rather than the one it first showed.
        viewHolder.state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.doStateModify(i);
            }
        });
        viewHolder.source_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBack.doSourceFromModify(i);
            }
        });

        viewHolder.enroll_item.setText(Util.TimeFormat(item.updateTime));
        viewHolder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 23 the call starts only if CALL_PHONE is already granted. Otherwise the
                // tap does nothing, because no permission request is made here. Below API 23 the
                // permission is granted at install.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkCallPhonePermission = context.checkSelfPermission(Manifest.permission.CALL_PHONE);
                    if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.phone));
                        // FLAG_ACTIVITY_NEW_TASK lets the call start from whatever Context the
                        // adapter was given, even one that is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + item.phone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }

            }
        });
        setViewColor(viewHolder.state, item.state);
        // Remarks appear only for state 6 with non-empty text. Otherwise they are hidden and
        // cleared, so a recycled row cannot keep an earlier row's remark.
        if (item.state == 6 && !TextUtils.isEmpty(item.remarks)) {
            viewHolder.remarks.setVisibility(View.VISIBLE);
            viewHolder.remarks.setText(item.remarks);
        } else {
            viewHolder.remarks.setVisibility(View.GONE);
            viewHolder.remarks.setText("");
        }

        return view;
    }

    /**
     * States 0, 2 and 5 get yuanjiao_huangse, states 1, 3 and 4 get yuanjiao_lvse, and state 6
     * gets yuanjiao_huise. Any other value leaves the button's current background as it is.
     */
    public void setViewColor(Button view, int state) {
        switch (state) {
            case 0:
            case 5:
            case 2:
                view.setBackgroundResource(R.drawable.yuanjiao_huangse);
                break;
            case 4:
            case 3:
            case 1:
                view.setBackgroundResource(R.drawable.yuanjiao_lvse);
                break;
            case 6:
                view.setBackgroundResource(R.drawable.yuanjiao_huise);
                break;
        }
    }

    class ViewHolder {
        TextView sax, name, age, enroll_item, remarks;
        Button state, source_from;
        ImageView phone;

        public ViewHolder(View view) {
            name = (TextView) view.findViewById(R.id.name);
            age = (TextView) view.findViewById(R.id.age);
            phone = (ImageView) view.findViewById(R.id.phone);
            state = (Button) view.findViewById(R.id.state);
            sax = (TextView) view.findViewById(R.id.sax);
            enroll_item = (TextView) view.findViewById(R.id.enroll_item);
            remarks = (TextView) view.findViewById(R.id.remarks);
            source_from = (Button) view.findViewById(R.id.source_from);
        }
    }

    /**
     * Implemented by the activity to open the state or source choice sheet for the given list
     * position.
     */
    interface CallBack {
        void doStateModify(int position);

        void doSourceFromModify(int position);
    }

    /**
     * Stores the new values on the item first, so getView shows them later even when the row is
     * off screen. It then repaints the visible row. The child index is the list index minus the
     * first visible position plus one, so index 10 with first visible position 8 reads child 3.
     */
    public void update(int index, ListView listview, int state, int source_from, String remarks, String time) {
        EnrollListItem item = data.list.get(index);
        item.state = state;
        item.remarks = remarks;
        item.updateTime = time;
        item.source_from=source_from;
        int position = index - listview.getFirstVisiblePosition() + 1;
        View view = listview.getChildAt(position);
        // the row is not on screen; getView shows the new values once it is
        if (view == null) {
            return;
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.state.setText(item.getStringOfState(state));
        holder.source_from.setText(item.getStringOfSourceFrom(source_from));
        setViewColor(holder.state, item.state);
        if (state == 6 && !TextUtils.isEmpty(item.remarks)) {
            holder.remarks.setVisibility(View.VISIBLE);
            holder.remarks.setText(remarks);
        } else {
            holder.remarks.setVisibility(View.GONE);
            holder.remarks.setText("");
        }
        holder.enroll_item.setText(Util.TimeFormat(time));

    }
}
