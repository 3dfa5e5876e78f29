/*
 * Looks up the student list screen's six views by id under source and stores them in the
 * activity's fields, casting each one to its field's type. reset sets the same six fields back to
 * null. A missing id makes findRequiredView throw, naming the field in its message.
 */
package com.norvonix.parent.student_list;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class StudentlistActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final StudentlistActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_student, "field 'listStudent'");
    target.listStudent = (ListView) view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (TextView) view;
    // The layout_info_error and text_msg_error ids feed noData and noDataTxt, which hold the
    // message the activity shows when the list is empty.
    view = finder.findRequiredView(source, R.id.layout_info_error, "field 'noData'");
    target.noData = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.text_msg_error, "field 'noDataTxt'");
    target.noDataTxt = (TextView) view;
  }

  public static void reset(StudentlistActivity target) {
    target.listStudent = null;
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.noData = null;
    target.noDataTxt = null;
  }
}
