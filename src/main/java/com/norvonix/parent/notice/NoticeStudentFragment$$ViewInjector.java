/*
 * Binds six views of NoticeStudentFragment by resource id through ButterKnife's Finder and casts
 * each one to its field's type. reset sets the same six fields back to null. The fragment's
 * ButterKnife.inject and ButterKnife.reset calls correspond to these two methods.
 */
package com.norvonix.parent.notice;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

// Generated code from Butter Knife. Do not modify!
public class NoticeStudentFragment$$ViewInjector {
  /**
   * Each lookup is required. The quoted text names the field in the error findRequiredView raises
   * when the id is not found in source.
   */
  public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.notice.NoticeStudentFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
    target.progressBar1 = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.info_load, "field 'infoLoad'");
    target.infoLoad = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.search_edit_text, "field 'searchEditText'");
    target.searchEditText = (EditText) view;
    view = finder.findRequiredView(source, R.id.search_layout, "field 'searchLayout'");
    target.searchLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.elistview, "field 'elistview'");
    target.elistview = (ExpandableListView) view;
  }

  /**
   * After this runs the fragment holds no view references, which is why its request callbacks test
   * the views for null.
   */
  public static void reset(com.norvonix.parent.notice.NoticeStudentFragment target) {
    target.progressBar1 = null;
    target.infoLoad = null;
    target.layoutProgress = null;
    target.searchEditText = null;
    target.searchLayout = null;
    target.elistview = null;
  }
}
