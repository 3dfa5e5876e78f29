/*
 * Binds the four annotated view fields of BabyRecordVideoActivity to their layout views and clears
 * them again. inject looks up each id through the ButterKnife finder, which throws for a missing
 * required view, then casts the view to the field's type. reset nulls the same four fields.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class BabyRecordVideoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BabyRecordVideoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etName = (EditText) view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (ImageView) view;
  }

  /**
   * Must list exactly the fields inject sets, so that no view reference stays behind.
   */
  public static void reset(BabyRecordVideoActivity target) {
    target.imageView = null;
    target.publicHeadIn = null;
    target.etName = null;
    target.publicHeadBack = null;
  }
}
