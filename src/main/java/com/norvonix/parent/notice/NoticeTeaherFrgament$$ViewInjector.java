/*
 * Binds each annotated view field of NoticeTeaherFrgament to the view with the matching id under
 * source, and reset nulls the same seven fields again. Every lookup is required, so the layout
 * must contain all seven ids, or inject fails on the first one that is missing.
 */
package com.norvonix.parent.notice;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bigkoo.quicksidebar.QuickSideBarView;
import com.norvonix.parent.R;

public class NoticeTeaherFrgament$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.notice.NoticeTeaherFrgament target, Object source) {
    View view;
    // Each view is found first and then cast to the field's declared type, so a view of another
    // type at that id fails at the cast.
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
    target.progressBar1 = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.info_load, "field 'infoLoad'");
    target.infoLoad = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.quickSideBarView, "field 'quickSideBarView'");
    target.quickSideBarView = (QuickSideBarView) view;
    // The field is named listview, but its view id is teacher_xlist.
    view = finder.findRequiredView(source, R.id.teacher_xlist, "field 'listview'");
    target.listview = (ListView) view;
    view = finder.findRequiredView(source, R.id.connect_pic1, "field 'connectPic1'");
    target.connectPic1 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.all_class_announce_cb, "field 'allClassAnnounceCb'");
    target.allClassAnnounceCb = (CheckBox) view;
  }

  /**
   * Drops the view references once the fragment's view is gone; the fragment calls this from
   * onDestroyView.
   */
  public static void reset(com.norvonix.parent.notice.NoticeTeaherFrgament target) {
    target.progressBar1 = null;
    target.infoLoad = null;
    target.layoutProgress = null;
    target.quickSideBarView = null;
    target.listview = null;
    target.connectPic1 = null;
    target.allClassAnnounceCb = null;
  }
}
