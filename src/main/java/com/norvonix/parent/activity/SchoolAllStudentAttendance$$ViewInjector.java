/*
 * Binds eleven views of the school attendance screen onto the activity's fields: the header, the
 * list, the progress layer, the refresh button and the date and count labels. No listeners are
 * attached here; the activity wires them itself. reset nulls all eleven fields.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class SchoolAllStudentAttendance$$ViewInjector {
  /**
   * Each view is looked up with findRequiredView, so every id must exist in source. The
   * description string names the field in the error for a missing id.
   */
  public static void inject(ButterKnife.Finder finder, SchoolAllStudentAttendance target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    // Each cast must match the field's declared type. A layout element of another class raises
    // ClassCastException here.
    target.publicHeadBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (TextView) view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (ListView) view;
    view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (Button) view;
    view = finder.findRequiredView(source, R.id.today_time, "field 'todayTime'");
    target.todayTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.going_school, "field 'goingSchool'");
    target.goingSchool = (TextView) view;
    view = finder.findRequiredView(source, R.id.not_goschool, "field 'notGoschool'");
    target.notGoschool = (TextView) view;
    view = finder.findRequiredView(source, R.id.get_out_school, "field 'getOutSchool'");
    target.getOutSchool = (TextView) view;
    view = finder.findRequiredView(source, R.id.class_num, "field 'classNum'");
    target.classNum = (TextView) view;
  }

  /**
   * Clearing the references lets the views be released once the activity no longer needs them.
   */
  public static void reset(SchoolAllStudentAttendance target) {
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.listview = null;
    target.layoutProgress = null;
    target.refresh = null;
    target.todayTime = null;
    target.goingSchool = null;
    target.notGoschool = null;
    target.getOutSchool = null;
    target.classNum = null;
  }
}
