/*
 * Binds the push-setting screen's list view and back button to the activity's fields and sends
 * back-button clicks to the activity's onViewClicked. reset nulls both fields again.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class PushSettingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PushSettingActivity target, Object source) {
    View view;
    // The description string only names the field in the error raised when the id is missing from
    // source.
    view = finder.findRequiredView(source, R.id.switch_notice_listview, "field 'mListview'");
    target.mListview = (ListView) view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack' and method 'onViewClicked'");
    target.publicHeadBack = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          target.onViewClicked();
        }
      });
  }

  public static void reset(PushSettingActivity target) {
    target.mListview = null;
    target.publicHeadBack = null;
  }
}
