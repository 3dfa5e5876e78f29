/*
 * Binds the annotated view fields of PublicAnnounceActivity to the views found by id under source,
 * and reset nulls all of them. Every lookup is required, so the layout must contain all twelve
 * ids. view0 to view2 stay plain Views because the activity only changes their backgrounds.
 */
package com.norvonix.parent.notice;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class PublicAnnounceActivity$$ViewInjector {
  /**
   * Each view is looked up and then cast to its field's declared type; a view of another type at
   * one of these ids fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.notice.PublicAnnounceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rb0, "field 'rb0'");
    target.rb0 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb1, "field 'rb1'");
    target.rb1 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.rb2, "field 'rb2'");
    target.rb2 = (RadioButton) view;
    // The three indicator views are assigned without a cast, matching their View field type.
    view = finder.findRequiredView(source, R.id.view0, "field 'view0'");
    target.view0 = view;
    view = finder.findRequiredView(source, R.id.view1, "field 'view1'");
    target.view1 = view;
    view = finder.findRequiredView(source, R.id.view2, "field 'view2'");
    target.view2 = view;
    view = finder.findRequiredView(source, R.id.linearlayout_view, "field 'linearlayoutView'");
    target.linearlayoutView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head, "field 'publicHead'");
    target.publicHead = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewpager'");
    target.viewpager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.radio_group, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) view;
  }

  /**
   * Clears the same twelve fields that inject sets, so the activity holds no view references after
   * it runs.
   */
  public static void reset(com.norvonix.parent.notice.PublicAnnounceActivity target) {
    target.publicHeadBack = null;
    target.rb0 = null;
    target.rb1 = null;
    target.rb2 = null;
    target.view0 = null;
    target.view1 = null;
    target.view2 = null;
    target.linearlayoutView = null;
    target.publicHeadIn = null;
    target.publicHead = null;
    target.viewpager = null;
    target.radioGroup = null;
  }
}
