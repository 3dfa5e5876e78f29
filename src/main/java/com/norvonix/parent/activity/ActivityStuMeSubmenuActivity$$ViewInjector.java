/*
 * Binds three views of ActivityStuMeSubmenuActivity by id and clears them again. inject looks up
 * each required view in the source through the Finder and casts it onto the matching target field.
 * reset sets those same three fields back to null.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;
import com.quavifen.circlemenu.view.CircleLayout;

public class ActivityStuMeSubmenuActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ActivityStuMeSubmenuActivity target, Object source) {
    View view;
    // The description string names the field for the Finder when a required view is absent.
    view = finder.findRequiredView(source, R.id.layout_baby_album, "field 'layoutBabyAlbum'");
    target.layoutBabyAlbum = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.circle_layout, "field 'circleLayout'");
    target.circleLayout = (CircleLayout) view;
    view = finder.findRequiredView(source, R.id.selected_textView, "field 'selectedTextView'");
    target.selectedTextView = (TextView) view;
  }

  public static void reset(ActivityStuMeSubmenuActivity target) {
    target.layoutBabyAlbum = null;
    target.circleLayout = null;
    target.selectedTextView = null;
  }
}
