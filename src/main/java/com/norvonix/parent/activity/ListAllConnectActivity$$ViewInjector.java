/*
 * Binds the views of ListAllConnectActivity. inject looks up each view by its resource id in the
 * given source and casts it into the matching field of the target. reset clears those same seven
 * fields. inject can only succeed once the source holds the layout with these ids.
 */
package com.norvonix.parent.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class ListAllConnectActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.activity.ListAllConnectActivity target, Object source) {
    View view;
    // The third argument is a description of the field for the finder to use when it reports a
    // failed lookup; each lookup here is the required kind.
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.radioParent, "field 'radioParent'");
    target.radioParent = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radioSchool, "field 'radioSchool'");
    target.radioSchool = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radioConnectGroup, "field 'radioConnectGroup'");
    target.radioConnectGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.baby_show_layout1, "field 'babyShowLayout1'");
    target.babyShowLayout1 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.layout_head1, "field 'layoutHead1'");
    target.layoutHead1 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) view;
  }

  /**
   * Drops every view reference that inject set, so the target no longer holds views from its old
   * layout; inject fills them again.
   */
  public static void reset(com.norvonix.parent.activity.ListAllConnectActivity target) {
    target.publicHeadBack = null;
    target.radioParent = null;
    target.radioSchool = null;
    target.radioConnectGroup = null;
    target.babyShowLayout1 = null;
    target.layoutHead1 = null;
    target.viewpager = null;
  }
}
