/*
 * Binds the six view fields of a SimpleInfoAdapter.SimpleViewHolder to views found in a source,
 * and clears them again. inject looks up each id through the ButterKnife Finder and casts the
 * result to that field's widget type. reset sets the same six fields back to null, so the holder
 * no longer refers to those views.
 */
package com.norvonix.parent.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class SimpleInfoAdapter$SimpleViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SimpleInfoAdapter.SimpleViewHolder target, Object source) {
    View view;
    // The description string names the target field, and ButterKnife puts it in the error it
    // throws when the id is absent from the source. The cast that follows assumes the found view
    // has the field's widget type.
    view = finder.findRequiredView(source, R.id.mSimple_Unread_item, "field 'mSimple_Unread_item'");
    target.mSimple_Unread_item = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.mSimple_title, "field 'mSimple_title'");
    target.mSimple_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.mSimple_count, "field 'mSimple_count'");
    target.mSimple_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.mSimple_type_count, "field 'mSimple_type_count'");
    target.mSimple_type_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_arrow_right, "field 'iv_arrow_right'");
    target.iv_arrow_right = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mSimple_count_title, "field 'mSimple_count_title'");
    target.mSimple_count_title = (TextView) view;
  }

  public static void reset(SimpleInfoAdapter.SimpleViewHolder target) {
    target.mSimple_Unread_item = null;
    target.mSimple_title = null;
    target.mSimple_count = null;
    target.mSimple_type_count = null;
    target.iv_arrow_right = null;
    target.mSimple_count_title = null;
  }
}
