/*
 * Binds the four view fields of NewTeacherEvaluate to views by resource id through ButterKnife's
 * finder, each lookup labelled with the field name used in its error message. reset sets the same
 * four fields back to null.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class NewTeacherEvaluate$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, NewTeacherEvaluate target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (ListView) view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (TextView) view;
  }

  public static void reset(NewTeacherEvaluate target) {
    target.listview = null;
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
  }
}
