/*
 * Binds three views of ListAllParentFragment into its fields by resource id, casting each to its
 * declared widget type. reset clears them again.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class ListAllParentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.activity.ListAllParentFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.elistview, "field 'elistview'");
    target.elistview = (ExpandableListView) view;
    view = finder.findRequiredView(source, R.id.search_edit_text, "field 'searchEditText'");
    target.searchEditText = (EditText) view;
  }

  /**
   * Run from the fragment's onDestroyView, so the fields stop referring to the views of a
   * destroyed view tree.
   */
  public static void reset(com.norvonix.parent.activity.ListAllParentFragment target) {
    target.layoutProgress = null;
    target.elistview = null;
    target.searchEditText = null;
  }
}
