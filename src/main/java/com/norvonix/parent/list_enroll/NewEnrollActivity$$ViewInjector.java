/*
 * Binds the twenty-three views of NewEnrollActivity's layout into the activity's fields, and reset
 * sets them back to null. Every id goes through findRequiredView, so any id missing from the
 * inflated layout stops injection with the quoted field name. inject must run after setContentView
 * so that the views exist under source. The header, age, gender, name, phone, state, remarks and
 * source rows are all looked up here in layout order.
 */
package com.norvonix.parent.list_enroll;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class NewEnrollActivity$$ViewInjector {
  /**
   * Each lookup finds the view by id under source and casts it to the declared field type; a
   * mismatch between the layout widget and the cast type raises a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, NewEnrollActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
    target.publicHeadBack = (ImageView)view;
    view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
    target.publicHeadTitle = (TextView)view;
    view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
    target.publicHeadIn = (TextView)view;
    view = finder.findRequiredView(source, R.id.public_head, "field 'publicHead'");
    target.publicHead = (RelativeLayout)view;
    view = finder.findRequiredView(source, R.id.login_name_gender_age, "field 'loginNameGenderAge'");
    target.loginNameGenderAge = (TextView)view;
    // Bound as a plain TextView: the activity fills it from the age sheet rather than by typing,
    // and the gender and state value views work the same way.
    view = finder.findRequiredView(source, R.id.login_name_gender_age_et, "field 'loginNameGenderAgeEt'");
    target.loginNameGenderAgeEt = (TextView)view;
    view = finder.findRequiredView(source, R.id.rl_age, "field 'rlAge'");
    target.rlAge = (RelativeLayout)view;
    view = finder.findRequiredView(source, R.id.login_name_gender, "field 'loginNameGender'");
    target.loginNameGender = (TextView)view;
    view = finder.findRequiredView(source, R.id.login_name_gender_et, "field 'loginNameGenderEt'");
    target.loginNameGenderEt = (TextView)view;
    view = finder.findRequiredView(source, R.id.rl_gender, "field 'rlGender'");
    target.rlGender = (RelativeLayout)view;
    view = finder.findRequiredView(source, R.id.login_name_tv, "field 'loginNameTv'");
    target.loginNameTv = (TextView)view;
    // The name and phone inputs are EditTexts because submit reads and trims their typed text.
    view = finder.findRequiredView(source, R.id.login_user_edit, "field 'loginUserEdit'");
    target.loginUserEdit = (EditText)view;
    view = finder.findRequiredView(source, R.id.login_name_gender_phone, "field 'loginNameGenderPhone'");
    target.loginNameGenderPhone = (TextView)view;
    view = finder.findRequiredView(source, R.id.login_user_edit_gender_phone, "field 'loginUserEditGenderPhone'");
    target.loginUserEditGenderPhone = (EditText)view;
    view = finder.findRequiredView(source, R.id.type_tv, "field 'typeTv'");
    target.typeTv = (TextView)view;
    view = finder.findRequiredView(source, R.id.type_et, "field 'typeEt'");
    target.typeEt = (TextView)view;
    view = finder.findRequiredView(source, R.id.state_rl, "field 'stateRl'");
    target.stateRl = (RelativeLayout)view;
    view = finder.findRequiredView(source, R.id.ll_new_enroll, "field 'llNewEnroll'");
    target.llNewEnroll = (LinearLayout)view;
    view = finder.findRequiredView(source, R.id.beizhu_tv, "field 'beizhuTv'");
    target.beizhuTv = (TextView)view;
    // The remarks input sits inside rl_beizhu, which the activity shows only when state 6 is
    // chosen.
    view = finder.findRequiredView(source, R.id.beizhu_et, "field 'beizhuEt'");
    target.beizhuEt = (EditText)view;
    view = finder.findRequiredView(source, R.id.rl_beizhu, "field 'rlBeizhu'");
    target.rlBeizhu = (RelativeLayout)view;
    // Value view for the source choice; the activity writes the selected label into it and keeps
    // the index separately.
    view = finder.findRequiredView(source, R.id.type_et_source_from, "field 'typeEtSourceFrom'");
    target.typeEtSourceFrom = (TextView)view;
    view = finder.findRequiredView(source, R.id.source_from_rl, "field 'sourceFromRl'");
    target.sourceFromRl = (RelativeLayout)view;
  }

  /**
   * Nulls every bound field, so the activity drops its view references; afterwards the fields
   * cannot be used until inject runs again.
   */
  public static void reset(NewEnrollActivity target) {
    target.publicHeadBack = null;
    target.publicHeadTitle = null;
    target.publicHeadIn = null;
    target.publicHead = null;
    target.loginNameGenderAge = null;
    target.loginNameGenderAgeEt = null;
    target.rlAge = null;
    target.loginNameGender = null;
    target.loginNameGenderEt = null;
    target.rlGender = null;
    target.loginNameTv = null;
    target.loginUserEdit = null;
    target.loginNameGenderPhone = null;
    target.loginUserEditGenderPhone = null;
    target.typeTv = null;
    target.typeEt = null;
    target.stateRl = null;
    target.llNewEnroll = null;
    target.beizhuTv = null;
    target.beizhuEt = null;
    target.rlBeizhu = null;
    target.typeEtSourceFrom = null;
    target.sourceFromRl = null;
  }
}
