/*
 * Binds the attendance screen's widgets to the activity's fields and wires its buttons. inject
 * looks up each view by id in source through the finder, casts it to the field's type and stores
 * it on target. The back, history, refresh and sign views also get a click listener that forwards
 * to target.onClick, where the view id decides the action. reset clears the same eighteen fields
 * so the activity no longer holds the old views.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class StudentOrTeacherAttendanceActivity$$ViewInjector {
  /**
   * One local view is reused for every lookup, so each click listener is attached right after its
   * own lookup, before view is overwritten. findRequiredView fails when the id is absent from
   * source, and the quoted text names the field and method for that error. A widget of another
   * class fails the cast into the field.
   */
  public static void inject(ButterKnife.Finder finder, final StudentOrTeacherAttendanceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'mBtnBack' and method 'onClick'");
    target.mBtnBack = (ImageView) view;
    // All four listeners hand the clicked view to the same target.onClick, so a button added here
    // also needs a matching id case in that method.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'mBtnHistroy' and method 'onClick'");
    target.mBtnHistroy = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.stu_tea_attendance_textview_date, "field 'mTextDate'");
    target.mTextDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.stu_tea_attendance_textview_class, "field 'mTextClass'");
    target.mTextClass = (TextView) view;
    view = finder.findRequiredView(source, R.id.stu_tea_attendance_textview_count, "field 'mTextCount'");
    target.mTextCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.stu_tea_attendance_btn_refresh, "field 'mBtnRefresh' and method 'onClick'");
    target.mBtnRefresh = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'mRadioGroup'");
    target.mRadioGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.mGridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.stu_tea_attendance_checkBox, "field 'mCheckBox'");
    target.mCheckBox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.stu_tea_attendance_btn_sign, "field 'mBtnSign' and method 'onClick'");
    // The sign control is cast to TextView, so the layout may use any TextView subclass for it,
    // but the cast must match the declared field type.
    target.mBtnSign = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0)
        {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.stu_tea_attendance_textview_selectCount, "field 'mTextSelectCount'");
    target.mTextSelectCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLayout'");
    target.mBottomLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.radio_left, "field 'radioLeft'");
    target.radioLeft = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radio_center, "field 'radioCenter'");
    target.radioCenter = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.radio_right, "field 'radioRight'");
    target.radioRight = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.stu_tea_attendance_textview_select, "field 'mTextSelect'");
    target.mTextSelect = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_progress, "field 'mLayoutProgress'");
    target.mLayoutProgress = (RelativeLayout) view;
  }

  /**
   * Sets every field that inject filled back to null, so no reference to the old view tree
   * remains; a field added to inject needs a matching line here.
   */
  public static void reset(StudentOrTeacherAttendanceActivity target) {
    target.mBtnBack = null;
    target.mTitle = null;
    target.mBtnHistroy = null;
    target.mTextDate = null;
    target.mTextClass = null;
    target.mTextCount = null;
    target.mBtnRefresh = null;
    target.mRadioGroup = null;
    target.mGridView = null;
    target.mCheckBox = null;
    target.mBtnSign = null;
    target.mTextSelectCount = null;
    target.mBottomLayout = null;
    target.radioLeft = null;
    target.radioCenter = null;
    target.radioRight = null;
    target.mTextSelect = null;
    target.mLayoutProgress = null;
  }
}
