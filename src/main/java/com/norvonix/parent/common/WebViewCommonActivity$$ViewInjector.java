/*
 * Binds the five views of WebViewCommonActivity by layout id. inject fetches each one with
 * findRequiredView, which reports the quoted field name if the id is missing, and casts it to the
 * field's type. reset clears the same fields back to null. ButterKnife.inject(this) in the
 * activity reaches this class through its $$ViewInjector name.
 */
package com.norvonix.parent.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;
import com.tencent.smtt.sdk.WebView;

public class WebViewCommonActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, WebViewCommonActivity target, Object source) {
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
  }

  public static void reset(WebViewCommonActivity target) {
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.publicHead = null;
    target.webview = null;
  }
}
