/*
 * Binds the activity's view fields to the views in its layout and clears them again. inject looks
 * up each of the eleven ids through the given ButterKnife finder on the source object, casts the
 * result to the field's declared type and assigns it to the target. reset sets the same eleven
 * fields back to null.
 */
package com.norvonix.parent.list_enroll;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;
import com.norvonix.parent.view.NoScrollPullRefreshListView;

public class EnrollListActivity$$ViewInjector {
    /**
     * findRequiredView fails when an id is missing from the source, and its last argument is the
     * field description used in that error. A cast that does not match the layout's widget type
     * also fails here, so each field type in the activity must match its widget in the layout.
     */
    public static void inject(ButterKnife.Finder finder, EnrollListActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
        target.publicHeadBack = (ImageView) view;
        view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
        target.publicHeadTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
        target.publicHeadIn = (TextView) view;
        view = finder.findRequiredView(source, R.id.public_head, "field 'publicHead'");
        target.publicHead = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
        target.progressBar1 = (ProgressBar) view;
        view = finder.findRequiredView(source, R.id.info_load, "field 'infoLoad'");
        target.infoLoad = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
        target.layoutProgress = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.text_msg_error, "field 'textMsgError'");
        target.textMsgError = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_info_error, "field 'layoutInfoError'");
        target.layoutInfoError = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
        target.listview = (NoScrollPullRefreshListView) view;
        view = finder.findRequiredView(source, R.id.detail_cook_fab, "field 'detailCookFab'");
        target.detailCookFab = (ImageView) view;
    }

    /**
     * Clears every field that inject set, so the activity holds no view references once it is
     * reset.
     */
    public static void reset(EnrollListActivity target) {
        target.publicHeadBack = null;
        target.publicHeadTitle = null;
        target.publicHeadIn = null;
        target.publicHead = null;
        target.progressBar1 = null;
        target.infoLoad = null;
        target.layoutProgress = null;
        target.textMsgError = null;
        target.layoutInfoError = null;
        target.listview = null;
        target.detailCookFab = null;
    }
}
