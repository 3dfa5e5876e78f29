/*
 * Binds the three child views of a student button grid cell to the fields of
 * StudentButtonGridViewAdapter.ViewHolder, and clears those fields again.
 */
package com.norvonix.parent.student;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class StudentButtonGridViewAdapter$ViewHolder$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a cell layout without one of these ids fails here
   * instead of leaving a null field; the quoted field name is only used in that error message.
   */
  public static void inject(ButterKnife.Finder finder, final StudentButtonGridViewAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_student_button_image, "field 'itemStudentButtonImage'");
    target.itemStudentButtonImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_student_button_dot, "field 'itemStudentButtonDot'");
    target.itemStudentButtonDot = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_student_button_text, "field 'itemStudentButtonText'");
    target.itemStudentButtonText = (TextView) view;
  }

  /**
   * Dropping the three references lets the holder stop pointing at the cell's views.
   */
  public static void reset(StudentButtonGridViewAdapter.ViewHolder target) {
    target.itemStudentButtonImage = null;
    target.itemStudentButtonDot = null;
    target.itemStudentButtonText = null;
  }
}
