/*
 * Binds and unbinds the two views of the class-list ViewHolder: inject finds item_class_img and
 * class_name in the source and stores them, and reset clears both fields.
 */
package com.norvonix.parent.adapter.imadapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class ViewHolder$$ViewInjector {

  public static void inject(ButterKnife.Finder finder, ViewHolder target, Object source) {

    View view;

    // findRequiredView fails when the id is absent, so the source must contain both views.
    view = finder.findRequiredView(source, R.id.item_class_img, "field 'itemManaClassIv'");
    target.itemManaClassIv = (ImageView) view;

    view = finder.findRequiredView(source, R.id.class_name, "field 'tvName'");
    target.tvName = (TextView) view;

  }

  public static void reset(ViewHolder target) {

    target.itemManaClassIv = null;

    target.tvName = null;

  }
}
