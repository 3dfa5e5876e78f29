/*
 * ButterKnife view binder for LeaveOfTeacherActivity: inject looks up each view by id from the
 * given source and casts it into the matching field of the target, and reset sets the same nine
 * fields back to null. inject has to run before the activity uses those fields.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;
import com.norvonix.parent.view.NoScrollPullRefreshListView;

public class LeaveOfTeacherActivity$$ViewInjector {
  /**
   * Each findRequiredView call passes a field description that ButterKnife puts in its error when
   * the id is not found; each cast assumes the view with that id has the field's type.
   */
  public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.activity.LeaveOfTeacherActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head, "field 'publicHead'");
    target.publicHead = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_msg_error, "field 'textMsgError'");
    target.textMsgError = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_info_error, "field 'layoutInfoError'");
    target.layoutInfoError = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (NoScrollPullRefreshListView) view;
    view = finder.findRequiredView(source, R.id.leave_btn_bottom, "field 'leaveBtnBottom'");
    target.leaveBtnBottom = (Button) view;
    view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = (RelativeLayout) view;
  }

  /**
   * Clears every field that inject set, so the activity keeps no references to those views
   * afterwards.
   */
  public static void reset(com.norvonix.parent.activity.LeaveOfTeacherActivity target) {
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.publicHead = null;
    target.textMsgError = null;
    target.layoutInfoError = null;
    target.listview = null;
    target.leaveBtnBottom = null;
    target.layoutProgress = null;
  }
}
