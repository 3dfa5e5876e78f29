/*
 * Binds the views of the TongLianMoneyActivity layout to that activity's fields and later clears
 * them. inject looks up each id through the finder in the given source, casts the found view to
 * the field's type and stores it on the target. reset sets the same fourteen fields back to null,
 * so the two methods must list the same fields.
 */
package com.norvonix.parent.TongLianMoney;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class TongLianMoneyActivity$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so each id must exist in the source; the quoted string
   * names the field in the error raised when an id is missing. Each cast must match the view type
   * in the layout, or a ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final TongLianMoneyActivity target, Object source) {
    // One local is reused for every lookup; each value is stored on the target right after it is
    // found.
    View view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.public_head, "field 'publicHead'");
    target.publicHead = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
    target.progressBar1 = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.info_load, "field 'infoLoad'");
    target.infoLoad = (TextView) view;
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = (EditText) view;
    view = finder.findRequiredView(source, R.id.rb1, "field 'rb1'");
    target.rb1 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb2, "field 'rb2'");
    target.rb2 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb3, "field 'rb3'");
    target.rb3 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.baby_name, "field 'babyName'");
    target.babyName = (EditText) view;
    view = finder.findRequiredView(source, R.id.submit, "field 'submit'");
    target.submit = (Button) view;
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) view;
  }

  /**
   * Drops every view reference that inject set, so the activity no longer holds these views; any
   * later use of these fields without a new inject throws NullPointerException.
   */
  public static void reset(TongLianMoneyActivity target) {
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.layoutProgress = null;
    target.publicHead = null;
    target.progressBar1 = null;
    target.infoLoad = null;
    target.money = null;
    target.rb1 = null;
    target.rb2 = null;
    target.rb3 = null;
    target.babyName = null;
    target.submit = null;
    target.radioGroup = null;
  }
}
