/*
 * Binds the fragment's seven view fields from its inflated layout and clears them again. inject
 * looks up each id as a required view through the ButterKnife Finder, casts it to the field's
 * declared type and assigns it. reset sets every one of those fields back to null. The fragment
 * calls ButterKnife.inject in onCreateView and ButterKnife.reset in onDestroyView, so these fields
 * hold views only between those two calls.
 */
package com.norvonix.parent.notice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class AllOrClassFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.notice.AllOrClassFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (ExpandableListView) view;
    view = finder.findRequiredView(source, R.id.info_load, "field 'infoLoad'");
    target.infoLoad = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_msg_error, "field 'textMsgError'");
    target.textMsgError = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_info_error, "field 'layoutInfoError'");
    target.layoutInfoError = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.all_class_announce_cb, "field 'allClassAnnounceCb'");
    target.allClassAnnounceCb = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.cb_ll, "field 'cbLl'");
    target.cbLl = (LinearLayout) view;
  }

  public static void reset(com.norvonix.parent.notice.AllOrClassFragment target) {
    target.listview = null;
    target.infoLoad = null;
    target.layoutProgress = null;
    target.textMsgError = null;
    target.layoutInfoError = null;
    target.allClassAnnounceCb = null;
    target.cbLl = null;
  }
}
