package com.norvonix.parent.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class MainManaClassSpaceActivity$$ViewInjector
{
  /**
   * findRequiredView throws if the id is absent from the layout; the quoted field name appears in
   * that error.
   */
  public static void inject(ButterKnife.Finder finder, MainManaClassSpaceActivity target, Object source)
  {
    View progressView = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = ((RelativeLayout)progressView);
    View topImageView = finder.findRequiredView(source, R.id.main_iv_top, "field 'main_iv_top'");
    target.main_iv_top = ((ImageView)topImageView);
    View listView = finder.findRequiredView(source, R.id.class_listview, "field 'listview'");
    target.listview = ((GridView)listView);
    View backView = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = ((ImageView)backView);
    View titleView = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = ((TextView)titleView);
    View fabView = finder.findRequiredView(source, R.id.record_choose_fab, "field 'recordChooseFab'");
    target.recordChooseFab = ((ImageView)fabView);
    target.publicHeadIn = ((TextView)finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'"));
  }
  
  /**
   * Clears every bound field so the target holds no view references after reset.
   */
  public static void reset(MainManaClassSpaceActivity target)
  {
    target.layoutProgress = null;
    target.main_iv_top = null;
    target.listview = null;
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.recordChooseFab = null;
    target.publicHeadIn = null;
  }
}
