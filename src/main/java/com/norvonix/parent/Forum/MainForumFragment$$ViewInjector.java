/*
 * Binds the forum fragment's six view fields from a source and clears them again: inject looks up
 * each view by id through the finder, casts it to the field's type and stores it on the target,
 * and reset sets the same fields back to null.
 */
package com.norvonix.parent.Forum;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;
import com.tencent.smtt.sdk.WebView;

public class MainForumFragment$$ViewInjector {
  /**
   * Each cast must match the widget type the layout uses for that id. The string argument names
   * the field in the finder's report when a required view is absent.
   */
  public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.Forum.MainForumFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (ImageView) view;
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_head, "field 'publicHead'");
    target.publicHead = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
    target.webview = (WebView) view;
    view = finder.findRequiredView(source, R.id.record_choose_fab, "field 'recordChooseFab'");
    target.recordChooseFab = (ImageView) view;
  }

  /**
   * Clears every field that inject sets, so the fragment keeps no references to views that were
   * torn down.
   */
  public static void reset(com.norvonix.parent.Forum.MainForumFragment target) {
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.publicHead = null;
    target.webview = null;
    target.recordChooseFab = null;
  }
}
