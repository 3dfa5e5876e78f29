/*
 * Binds the sixteen views of the task popup screen to its fields and clears them again. inject
 * looks up each view in source by its resource ID through the ButterKnife finder, casts it to the
 * field's type and stores it, while reset sets every one of those fields back to null. The fields
 * have package access, which lets these static methods in the same package write them directly.
 */
package com.norvonix.parent.integral;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class IntegralPopup$$ViewInjector
{
    /**
     * source must already hold the inflated layout, because findRequiredView fails when an ID is
     * absent from it; its last argument names the field in that failure message. A view whose
     * class differs from the field's type makes the cast throw ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, IntegralPopup activity, Object source) {
        // Scratch holder, reused for each lookup before its cast.
        View view;
        view = finder.findRequiredView(source, R.id.tv_task_name1, "field 'tvTaskName1'");
        activity.tvTaskName1 = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_task_jifen1, "field 'tvTaskJifen1'");
        activity.tvTaskJifen1 = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_task_name2, "field 'tvTaskName2'");
        activity.tvTaskName2 = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_task_jifen2, "field 'tvTaskJifen2'");
        activity.tvTaskJifen2 = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_task_name3, "field 'tvTaskName3'");
        activity.tvTaskName3 = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_task_jifen3, "field 'tvTaskJifen3'");
        activity.tvTaskJifen3 = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        activity.tvTitle = (TextView)view;
        view = finder.findRequiredView(source, R.id.tv_meiridenglu, "field 'tvMeiridenglu'");
        activity.tvMeiridenglu = (TextView)view;
        view = finder.findRequiredView(source, R.id.bt_quxiao, "field 'btQuxiao'");
        activity.btQuxiao = (Button)view;
        view = finder.findRequiredView(source, R.id.bt_zuorengwu, "field 'btZuorengwu'");
        activity.btZuorengwu = (Button)view;
        view = finder.findRequiredView(source, R.id.tv_lianxundenglu, "field 'tvLianxundenglu'");
        activity.tvLianxundenglu = (TextView)view;
        view = finder.findRequiredView(source, R.id.vip_reminder, "field 'vipReminder'");
        activity.vipReminder = (TextView)view;
        view = finder.findRequiredView(source, R.id.rl_task1, "field 'rlTask1'");
        activity.rlTask1 = (RelativeLayout)view;
        view = finder.findRequiredView(source, R.id.rl_task2, "field 'rlTask2'");
        activity.rlTask2 = (RelativeLayout)view;
        view = finder.findRequiredView(source, R.id.rl_task3, "field 'rlTask3'");
        activity.rlTask3 = (RelativeLayout)view;
        view = finder.findRequiredView(source, R.id.deadline_reminder, "field 'deadlineReminder'");
        activity.deadlineReminder = (TextView)view;
    }

    /**
     * Drops every reference inject stored so the views can be released. After this call the screen
     * must not touch these fields until inject runs again.
     */
    public static void reset(IntegralPopup activity) {
        activity.tvTaskName1 = null;
        activity.tvTaskJifen1 = null;
        activity.tvTaskName2 = null;
        activity.tvTaskJifen2 = null;
        activity.tvTaskName3 = null;
        activity.tvTaskJifen3 = null;
        activity.tvTitle = null;
        activity.tvMeiridenglu = null;
        activity.btQuxiao = null;
        activity.btZuorengwu = null;
        activity.tvLianxundenglu = null;
        activity.vipReminder = null;
        activity.rlTask1 = null;
        activity.rlTask2 = null;
        activity.rlTask3 = null;
        activity.deadlineReminder = null;
    }
}
