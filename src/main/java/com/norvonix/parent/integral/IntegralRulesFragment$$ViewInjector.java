/*
 * Binds the fragment's list view, progress panel, error text and error panel by id, casting each
 * to the type its field declares. reset nulls all four, so the fragment holds no views after its
 * view is torn down. The casts require each id in the layout to be of the matching widget type.
 */
package com.norvonix.parent.integral;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;
import com.norvonix.parent.view.NoScrollPullRefreshListView;

public class IntegralRulesFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final IntegralRulesFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (NoScrollPullRefreshListView) view;
    view = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.text_msg_error, "field 'textMsgError'");
    target.textMsgError = (TextView) view;
    view = finder.findRequiredView(source, R.id.layout_info_error, "field 'layoutInfoError'");
    target.layoutInfoError = (LinearLayout) view;
  }

  public static void reset(IntegralRulesFragment target) {
    target.listview = null;
    target.layoutProgress = null;
    target.textMsgError = null;
    target.layoutInfoError = null;
  }
}
