/*
 * Binds and unbinds the view fields of the settings fragment. inject looks up each required view
 * by id in source and casts it into the matching field of target. reset sets the same twelve
 * fields back to null so the fragment stops holding its views after they are torn down.
 */
package com.norvonix.parent.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;
import com.norvonix.parent.view.RoundImageView;

// Generated code from Butter Knife. Do not modify!
public class MainSettingActivity$$ViewInjector {
  /**
   * Each view is fetched with findRequiredView, which in Butter Knife throws when the id is absent
   * from source and puts the description string into the error. The cast fixes the widget type, so
   * if a layout widget changes type, this cast and the field must change with it.
   */
  public static void inject(ButterKnife.Finder finder, final MainSettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.set_top_bg, "field 'set_top_bg'");
    target.set_top_bg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_header_userInfo, "field 'rl_header_userInfo'");
    target.rl_header_userInfo = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.set_userInfo, "field 'set_userInfo'");
    target.set_userInfo = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.cv_set_userInfo, "field 'cv_set_userInfo'");
    target.cv_set_userInfo = (CardView) view;
    view = finder.findRequiredView(source, R.id.set_userAvater, "field 'set_userAvater'");
    target.set_userAvater = (RoundImageView) view;
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tv_user_name'");
    target.tv_user_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_school, "field 'tv_user_school'");
    target.tv_user_school = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_account, "field 'tv_user_account'");
    target.tv_user_account = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_classname, "field 'tv_user_classname'");
    target.tv_user_classname = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_user_idenfy, "field 'tv_user_idenfy'");
    target.tv_user_idenfy = (TextView) view;
    // The id ll_set_list is bound into the field cv_set_list, and the description string names the
    // field rather than the id.
    view = finder.findRequiredView(source, R.id.ll_set_list, "field 'cv_set_list'");
    target.cv_set_list = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.set_on, "field 'set_on'");
    target.set_on = (RelativeLayout) view;
  }

  /**
   * Nulls every field that inject assigns. ButterKnife.reset(this) reaches this method from the
   * fragment's onDestroyView.
   */
  public static void reset(MainSettingActivity target) {
    target.set_top_bg = null;
    target.rl_header_userInfo = null;
    target.set_userInfo = null;
    target.cv_set_userInfo = null;
    target.set_userAvater = null;
    target.tv_user_name = null;
    target.tv_user_school = null;
    target.tv_user_account = null;
    target.tv_user_classname = null;
    target.tv_user_idenfy = null;
    target.cv_set_list = null;
    target.set_on = null;
  }
}
