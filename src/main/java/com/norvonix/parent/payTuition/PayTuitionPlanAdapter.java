/*
 * Renders each tuition plan row from the shared list. Row views are reused through a holder stored
 * in the view's tag, and ButterKnife binds the holder's three text views.
 */
package com.norvonix.parent.payTuition;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.common.MyAdapter;

import java.util.ArrayList;

public class PayTuitionPlanAdapter extends MyAdapter<TuitionPlanItem> {

    public PayTuitionPlanAdapter(Context context, ArrayList<TuitionPlanItem> list) {
        super(context, list);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        TuitionPlanItem item = getItem(position);

        // A new row is inflated only when no recycled view is passed in. Its holder is stored as
        // the tag, so reuse skips the view lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tuitionadapter_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        holder.payTime.setText("截止日期" + item.deadline);
        holder.payText.setText(item.plan_name);
        // charge is divided by 100 as a float: 12345 gives "￥123.45" and 5000 gives "￥50.0".
        holder.payMeoney.setText("￥" + item.charge / 100f);

        return convertView;
    }

    static class ViewHolder {
        @InjectView(R.id.pay_text)
        TextView payText;
        @InjectView(R.id.pay_meoney)
        TextView payMeoney;
        @InjectView(R.id.pay_time)
        TextView payTime;


        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
