/*
 * Copies seven views from an inflated layout into the matching fields of a MainClassSpaceFragment,
 * and clears those fields again, for the ButterKnife inject and reset calls that the fragment
 * makes in onCreateView and onDestroyView.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class MainClassSpaceFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a layout that lacks one of these ids fails here
   * with the quoted field name instead of leaving a null field; each cast assumes the id belongs
   * to a widget of the stated type.
   */
  public static void inject(ButterKnife.Finder finder, final MainClassSpaceFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_title_left, "field 'publicTitleLeft'");
    target.publicTitleLeft = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_title_right, "field 'publicTitleRight'");
    target.publicTitleRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.class_gridview, "field 'listview'");
    target.listview = (GridView) view;
    view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.record_choose_fab, "field 'recordChooseFab'");
    target.recordChooseFab = (ImageView) view;
    view = finder.findRequiredView(source, R.id.main_iv_top, "field 'main_iv_top'");
    target.main_iv_top = (ImageView) view;
  }

  /**
   * Nulls the same seven fields so the fragment no longer holds views once they are destroyed.
   */
  public static void reset(MainClassSpaceFragment target) {
    target.publicTitleLeft = null;
    target.publicHeadTitle = null;
    target.publicTitleRight = null;
    target.listview = null;
    target.layoutProgress = null;
    target.recordChooseFab = null;
    target.main_iv_top = null;
  }
}
