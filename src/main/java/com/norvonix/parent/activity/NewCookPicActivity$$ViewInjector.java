/*
 * Binds each view field of NewCookPicActivity to the view with the matching id in the given source
 * and casts it to the field's widget type; reset sets the same fields back to null. inject must
 * run before the activity touches any of these fields. Its field list and reset's field list must
 * be kept in step when a bound view is added or removed.
 */
package com.norvonix.parent.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

/**
 * Generated class for ButterKnife
 * Do not modify!
 */
public class NewCookPicActivity$$ViewInjector {
  /**
   * Each lookup goes through ButterKnife's findRequiredView, which fails with an error naming the
   * quoted field if the id is absent from the source. The cast then fails if the layout declares a
   * different widget class for that id. Lookups run in field order, so the first missing view
   * stops the remaining fields from being set.
   */
  public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.activity.NewCookPicActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.public_head, "field 'publicHead'");
    target.publicHead = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.datePicker1, "field 'datePicker1'");
    target.datePicker1 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ig_arrow, "field 'igArrow'");
    target.igArrow = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.select_date1, "field 'selectDate1'");
    target.selectDate1 = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.datePicker2, "field 'datePicker2'");
    target.datePicker2 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ig_arrow2, "field 'igArrow2'");
    target.igArrow2 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.select_date2, "field 'selectDate2'");
    target.selectDate2 = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.imageview_add, "field 'imageviewAdd'");
    target.imageviewAdd = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.imageview_url, "field 'imageviewUrl'");
    target.imageviewUrl = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.v_selected, "field 'vSelected'");
    target.vSelected = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_new_cours_pic, "field 'rlNewCoursPic'");
    target.rlNewCoursPic = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.title_layout, "field 'titleLayout'");
    target.titleLayout = (android.widget.LinearLayout) view;
  }

  /**
   * Nulls every field that inject assigns, so the activity no longer holds the views after
   * unbinding.
   */
  public static void reset(com.norvonix.parent.activity.NewCookPicActivity target) {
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
    target.imageviewUrl = null;
    target.vSelected = null;
    target.rlNewCoursPic = null;
    target.titleLayout = null;
  }
}
