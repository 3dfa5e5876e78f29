/*
 * Connects NewCoursePicActivity's annotated view fields to the views in its inflated layout.
 * inject looks up every id through the ButterKnife Finder on the given source and casts it into
 * the matching field. reset sets those same fields back to null. inject has to run after the
 * layout is set, because each lookup is required.
 */
package com.norvonix.parent.course;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class NewCoursePicActivity$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description when an id is missing. The casts fail
   * if a view's type differs from the field type, for example if datePicker1 were not a TextView.
   */
  public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.course.NewCoursePicActivity target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (ImageView) view;
    view = (View) finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.public_head, "field 'publicHead'");
    target.publicHead = (RelativeLayout) view;
    view = (View) finder.findRequiredView(source, R.id.datePicker1, "field 'datePicker1'");
    target.datePicker1 = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.ig_arrow, "field 'igArrow'");
    target.igArrow = (ImageView) view;
    view = (View) finder.findRequiredView(source, R.id.select_date1, "field 'selectDate1'");
    target.selectDate1 = (RelativeLayout) view;
    view = (View) finder.findRequiredView(source, R.id.datePicker2, "field 'datePicker2'");
    target.datePicker2 = (TextView) view;
    view = (View) finder.findRequiredView(source, R.id.ig_arrow2, "field 'igArrow2'");
    target.igArrow2 = (ImageView) view;
    view = (View) finder.findRequiredView(source, R.id.select_date2, "field 'selectDate2'");
    target.selectDate2 = (RelativeLayout) view;
    view = (View) finder.findRequiredView(source, R.id.imageview_add, "field 'imageviewAdd'");
    target.imageviewAdd = (ImageView) view;
    view = (View) finder.findRequiredView(source, R.id.v_selected, "field 'vSelected'");
    target.vSelected = (ImageView) view;
    view = (View) finder.findRequiredView(source, R.id.rl_new_cours_pic, "field 'rlNewCoursPic'");
    target.rlNewCoursPic = (RelativeLayout) view;
    view = (View) finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = (LinearLayout) view;
    view = (View) finder.findRequiredView(source, R.id.imageview_url, "field 'imageviewUrl'");
    target.imageviewUrl = (ImageView) view;
  }

  /**
   * Clears the same fifteen references that inject sets, so the target no longer holds the views.
   */
  public static void reset(com.norvonix.parent.course.NewCoursePicActivity target) {
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.publicHead = null;
    target.datePicker1 = null;
    target.igArrow = null;
    target.selectDate1 = null;
    target.datePicker2 = null;
    target.igArrow2 = null;
    target.selectDate2 = null;
    target.imageviewAdd = null;
    target.vSelected = null;
    target.rlNewCoursPic = null;
    target.titleLayout = null;
    target.imageviewUrl = null;
  }
}
