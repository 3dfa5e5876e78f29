/*
 * Binds the eight views that PayTuitionActivity declares to their layout ids, and clears them
 * again. inject finds each id through the ButterKnife finder, which requires the view to exist,
 * and casts it to the field's type. reset sets the same fields to null so the activity no longer
 * holds its views.
 */
package com.norvonix.parent.payTuition;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class PayTuitionActivity$$ViewInjector {
    /**
     * Each lookup passes the field name as its description, so a missing id is reported against
     * that field. A view whose class differs from the field type fails at the cast.
     */
    public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.payTuition.PayTuitionActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
        target.publicHeadBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
        target.publicHeadTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
        target.publicHeadIn = (TextView) view;
        view = finder.findRequiredView(source, R.id.public_head, "field 'publicHead'");
        target.publicHead = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
        target.layoutProgress = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = (ListView) view;
        view = finder.findRequiredView(source, R.id.text_msg_error, "field 'textMsgError'");
        target.textMsgError = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_info_error, "field 'layoutInfoError'");
        target.layoutInfoError = (LinearLayout) view;
    }

    /**
     * Clears the same eight fields that inject sets.
     */
    public static void reset(com.norvonix.parent.payTuition.PayTuitionActivity target) {
        target.publicHeadBack = null;
        target.publicHeadTitle = null;
        target.publicHeadIn = null;
        target.publicHead = null;
        target.layoutProgress = null;
        target.listview = null;
        target.textMsgError = null;
        target.layoutInfoError = null;
    }
}
