/*
 * Binds the views of ListAllTeacherFragmet's layout to its fields, and clears them again. inject
 * looks up each id in source through the finder and casts the result to the field's type. reset
 * nulls the same six fields so that the fragment keeps no views after its view is torn down.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.quicksidebar.QuickSideBarView;
import com.norvonix.parent.R;

public class ListAllTeacherFragmet$$ViewInjector {
  /**
   * The quoted text with each id names the field for the finder's missing-view error. A view of a
   * different class than the field fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final ListAllTeacherFragmet target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.quickSideBarView, "field 'quickSideBarView'");
    target.quickSideBarView = (QuickSideBarView) view;
    view = finder.findRequiredView(source, R.id.teacher_xlist, "field 'lsitview'");
    target.lsitview = (ListView) view;
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
    target.progressBar1 = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.info_load, "field 'infoLoad'");
    target.infoLoad = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.connect_pic1, "field 'connectPic1'");
    target.connectPic1 = (RelativeLayout) view;
  }

  /**
   * Must null exactly the fields that inject sets, so the two lists stay in step when a binding is
   * added or removed.
   */
  public static void reset(ListAllTeacherFragmet target) {
    target.quickSideBarView = null;
    target.lsitview = null;
    target.progressBar1 = null;
    target.infoLoad = null;
    target.layoutProgress = null;
    target.connectPic1 = null;
  }
}
