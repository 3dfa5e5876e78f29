/*
 * Binds the three text views of one plan row: each is looked up by id in the given source and cast
 * to TextView. reset clears them. The adapter's ViewHolder constructor calls ButterKnife.inject,
 * once for each inflated row.
 */
package com.norvonix.parent.payTuition;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class PayTuitionPlanAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.payTuition.PayTuitionPlanAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pay_text, "field 'payText'");
        target.payText = (TextView) view;
        view = finder.findRequiredView(source, R.id.pay_meoney, "field 'payMeoney'");
        target.payMeoney = (TextView) view;
        view = finder.findRequiredView(source, R.id.pay_time, "field 'payTime'");
        target.payTime = (TextView) view;
    }

    public static void reset(com.norvonix.parent.payTuition.PayTuitionPlanAdapter.ViewHolder target) {
        target.payText = null;
        target.payMeoney = null;
        target.payTime = null;
    }
}
