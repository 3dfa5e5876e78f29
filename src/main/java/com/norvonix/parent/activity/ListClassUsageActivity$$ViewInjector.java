/*
 * Binds the views of ListClassUsageActivity's layout to its fields, and clears them again. inject
 * finds each required id in source through the finder and casts it to the field's type. These
 * views are the three usage labels, the student list and the shared header's back arrow, title and
 * right-hand text, plus the info block. reset nulls the same eight fields.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class ListClassUsageActivity$$ViewInjector {
  /**
   * The quoted string with each lookup names the target field for the finder's missing-view error.
   * A view of another class fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final ListClassUsageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.used_pct, "field 'used_pct'");
    target.used_pct = (TextView) view;
    view = finder.findRequiredView(source, R.id.used_number, "field 'used_number'");
    target.used_number = (TextView) view;
    view = finder.findRequiredView(source, R.id.nonused_number, "field 'nonused_number'");
    target.nonused_number = (TextView) view;
    view = finder.findRequiredView(source, R.id.listview_tc_fragment, "field 'listview'");
    target.listview = (ListView) view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (TextView) view;
    view = finder.findRequiredView(source, R.id.basic_info, "field 'basicInfo'");
    target.basicInfo = (LinearLayout) view;
  }

  /**
   * Must clear exactly the fields that inject assigns, so the two stay matched when a binding
   * changes.
   */
  public static void reset(ListClassUsageActivity target) {
    target.used_pct = null;
    target.used_number = null;
    target.nonused_number = null;
    target.listview = null;
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.basicInfo = null;
  }
}
