/*
 * Binds the views of TasksManagerActivity's layout to its fields. inject looks up each id in the
 * source through the finder and stores the cast view, and reset nulls the same six fields. inject
 * must run after the content view is set, because every lookup is required to find its view.
 */
package com.norvonix.parent.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class TasksManagerActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final TasksManagerActivity target, Object source) {
        View view;
        // The description string names the field and method, so a lookup that finds no view for
        // this id can report which binding failed.
        view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack' and method 'onViewClicked'");
        target.publicHeadBack = (ImageView) view;
        // The back image also gets a click listener that forwards to onViewClicked, which finishes
        // the activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onViewClicked();
            }
        });
        target.publicHeadTitle = (TextView) finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
        view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
        target.publicHeadIn = (TextView) view;
        view = finder.findRequiredView(source, R.id.layout_info_error, "field 'layoutInfoError'");
        target.layoutInfoError = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.text_msg_error, "field 'textMsgError'");
        target.textMsgError = (TextView) view;
        view = finder.findRequiredView(source, R.id.xiazai_tv, "field 'xiazaiTv'");
        target.xiazaiTv = (TextView) view;
    }
    public static void reset(TasksManagerActivity target) {
        target.publicHeadBack = null;
        target.publicHeadTitle = null;
        target.publicHeadIn = null;
        target.layoutInfoError = null;
        target.textMsgError = null;
        target.xiazaiTv = null;
    }
}
