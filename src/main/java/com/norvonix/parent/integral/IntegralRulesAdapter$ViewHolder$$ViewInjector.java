/*
 * Binds the four TextViews of one points row to a ViewHolder and clears them again. inject casts
 * each found view to TextView, so each of these ids must belong to a TextView in the row layout;
 * reset nulls the same four fields.
 */
package com.norvonix.parent.integral;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class IntegralRulesAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IntegralRulesAdapter.ViewHolder target, Object source) {
    View view;
    // The quoted field name is the description the finder is given for this required view, so a
    // missing id can be reported under that field.
    view = finder.findRequiredView(source, R.id.tv_detailname, "field 'tvDetailname'");
    target.tvDetailname = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_item, "field 'tvItem'");
    target.tvItem = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_rest_point, "field 'tvRestPoint'");
    target.tvRestPoint = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_add_point, "field 'tvAddPoint'");
    target.tvAddPoint = (TextView) view;
  }

  public static void reset(IntegralRulesAdapter.ViewHolder target) {
    target.tvDetailname = null;
    target.tvItem = null;
    target.tvRestPoint = null;
    target.tvAddPoint = null;
  }
}
