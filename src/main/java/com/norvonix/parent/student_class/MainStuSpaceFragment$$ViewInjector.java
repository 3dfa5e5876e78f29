/*
 * Binds the five view fields of MainStuSpaceFragment to views found by id in the given source, and
 * reset sets them back to null. findRequiredView fails when an id is absent, so each listed id
 * must exist in the inflated layout. The fragment's ButterKnife.inject and ButterKnife.reset calls
 * land here.
 */
package com.norvonix.parent.student_class;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.norvonix.parent.R;

public class MainStuSpaceFragment$$ViewInjector {
  public static void inject(Finder finder, final MainStuSpaceFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_iv_top, "field 'main_iv_top'");
    target.main_iv_top = (ImageView) view;
    view = finder.findRequiredView(source, R.id.public_title_left, "field 'publicTitleLeft'");
    target.publicTitleLeft = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_title_right, "field 'publicTitleRight'");
    target.publicTitleRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.student_class_listview, "field 'listView'");
    target.listView = (GridView) view;
  }

  /**
   * Run from the fragment's onDestroyView so the fragment keeps no references to views that have
   * been torn down.
   */
  public static void reset(MainStuSpaceFragment target) {
    target.main_iv_top = null;
    target.publicTitleLeft = null;
    target.publicHeadTitle = null;
    target.publicTitleRight = null;
    target.listView = null;
  }
}
