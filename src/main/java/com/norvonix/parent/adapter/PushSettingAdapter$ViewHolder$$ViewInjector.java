/*
 * Binds the three child views of a push-setting row into a PushSettingAdapter.ViewHolder. Each
 * view is looked up by id in source through finder, which requires it to be present. reset clears
 * the same three fields again.
 */
package com.norvonix.parent.adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class PushSettingAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PushSettingAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_notice_type, "field 'textNoticeType'");
    target.textNoticeType = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_notice_switch, "field 'btnNoticeSwitch'");
    target.btnNoticeSwitch = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
  }

  /**
   * Drops the view references so the holder no longer keeps the row's views reachable.
   */
  public static void reset(PushSettingAdapter.ViewHolder target) {
    target.textNoticeType = null;
    target.btnNoticeSwitch = null;
    target.divider = null;
  }
}
