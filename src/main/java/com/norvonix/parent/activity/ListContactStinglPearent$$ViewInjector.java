/*
 * Fills the view fields of ListContactStinglPearent by id. inject looks up five views in the given
 * source through the ButterKnife Finder and casts them into the target's fields; reset sets those
 * same fields to null.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class ListContactStinglPearent$$ViewInjector {
  /**
   * findRequiredView is used for every view, so an id missing from the layout fails here rather
   * than leaving a null field; the text names that field in the error.
   */
  public static void inject(ButterKnife.Finder finder, ListContactStinglPearent target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (TextView) view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (ListView) view;
    view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = (RelativeLayout) view;
  }

  public static void reset(ListContactStinglPearent target) {
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.listview = null;
    target.layoutProgress = null;
  }
}
