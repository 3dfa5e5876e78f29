package com.norvonix.parent.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class MainManaClassSpaceFragment$$ViewInjector
{
  /**
   * Each view is required: a layout without one of these ids makes inflation fail here with the
   * field name in the error.
   */
  public static void inject(ButterKnife.Finder finder, MainManaClassSpaceFragment target, Object source)
  {
    View leftView = finder.findRequiredView(source, R.id.public_title_left, "field 'publicTitleLeft'");
    target.publicTitleLeft = ((TextView)leftView);
    View titleView = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = ((TextView)titleView);
    View rightView = finder.findRequiredView(source, R.id.public_title_right, "field 'publicTitleRight'");
    target.publicTitleRight = ((TextView)rightView);
    View progressView = finder.findRequiredView(source, R.id.layout_progress, "field 'layoutProgress'");
    target.layoutProgress = ((RelativeLayout)progressView);
    View gridView = finder.findRequiredView(source, R.id.class_space_grudview, "field 'classSpaceGrudview'");
    target.classSpaceGrudview = ((GridView)gridView);
  }
  
  /**
   * Called from onDestroyView through ButterKnife.reset, so the fragment holds no views between
   * view lifecycles.
   */
  public static void reset(MainManaClassSpaceFragment target)
  {
    target.publicTitleLeft = null;
    target.publicHeadTitle = null;
    target.publicTitleRight = null;
    target.layoutProgress = null;
    target.classSpaceGrudview = null;
  }
}
