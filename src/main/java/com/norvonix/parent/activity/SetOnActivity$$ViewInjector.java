/*
 * Binds the settings screen's widgets to the package-visible fields of SetOnActivity, and later
 * clears them. inject looks up each view id through the ButterKnife Finder in the given source,
 * casts the view to the field's declared type and assigns it to target. reset sets the same 28
 * fields back to null. Any field added to the activity with @InjectView needs a matching pair of
 * lines in inject and a matching null assignment in reset.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class SetOnActivity$$ViewInjector
{
	/**
	 * Each findRequiredView call fails, with the quoted field description in its message, if the
	 * layout lacks the id. Each cast must match the widget type actually declared in the layout,
	 * or inject throws ClassCastException before the remaining fields are filled.
	 */
	public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.activity.SetOnActivity target, Object source)
	{
		View view;
		view = finder.findRequiredView(source, R.id.public_head_back, "field 'publicHeadBack'");
		// The ImageView, TextView and RelativeLayout casts here and below follow the field types
		// declared in SetOnActivity; phoneButton further down is the only field typed as Button.
		target.publicHeadBack = (ImageView)view;
		view = finder.findRequiredView(source, R.id.public_head_title, "field 'publicHeadTitle'");
		target.publicHeadTitle = (TextView)view;
		view = finder.findRequiredView(source, R.id.public_head_in, "field 'publicHeadIn'");
		target.publicHeadIn = (TextView)view;
		view = finder.findRequiredView(source, R.id.public_head, "field 'publicHead'");
		target.publicHead = (RelativeLayout)view;
		view = finder.findRequiredView(source, R.id.text_kaoqing_card, "field 'textKaoqingCard'");
		target.textKaoqingCard = (TextView)view;
		view = finder.findRequiredView(source, R.id.iv_my_card, "field 'ivMyCard'");
		target.ivMyCard = (ImageView)view;
		view = finder.findRequiredView(source, R.id.attendance_card_set, "field 'attendanceCardSet'");
		target.attendanceCardSet = (RelativeLayout)view;
		view = finder.findRequiredView(source, R.id.iv_change_pwd, "field 'ivChangePwd'");
		target.ivChangePwd = (ImageView)view;
		view = finder.findRequiredView(source, R.id.pwd_chd_layout, "field 'pwdChdLayout'");
		target.pwdChdLayout = (RelativeLayout)view;
		view = finder.findRequiredView(source, R.id.push_switch, "field 'pushSwitch'");
		target.pushSwitch = (ImageView)view;
		view = finder.findRequiredView(source, R.id.rl_push_switch, "field 'rlPushSwitch'");
		target.rlPushSwitch = (RelativeLayout)view;
		view = finder.findRequiredView(source, R.id.iv_check_for_updates, "field 'ivCheckForUpdates'");
		target.ivCheckForUpdates = (ImageView)view;
		view = finder.findRequiredView(source, R.id.check_for_updates, "field 'checkForUpdates'");
		target.checkForUpdates = (RelativeLayout)view;
		view = finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout'");
		target.tvAbout = (TextView)view;
		view = finder.findRequiredView(source, R.id.iv_about, "field 'ivAbout'");
		target.ivAbout = (ImageView)view;
		view = finder.findRequiredView(source, R.id.version_tv, "field 'versionTv'");
		target.versionTv = (TextView)view;
		view = finder.findRequiredView(source, R.id.about_layout, "field 'aboutLayout'");
		target.aboutLayout = (RelativeLayout)view;
		view = finder.findRequiredView(source, R.id.iv_feedback, "field 'ivFeedback'");
		target.ivFeedback = (ImageView)view;
		view = finder.findRequiredView(source, R.id.feedLayout, "field 'feedLayout'");
		target.feedLayout = (RelativeLayout)view;
		view = finder.findRequiredView(source, R.id.text_cache, "field 'textCache'");
		target.textCache = (TextView)view;
		view = finder.findRequiredView(source, R.id.text_cache_size, "field 'textCacheSize'");
		target.textCacheSize = (TextView)view;
		view = finder.findRequiredView(source, R.id.iv_cleancache, "field 'ivCleancache'");
		target.ivCleancache = (ImageView)view;
		view = finder.findRequiredView(source, R.id.clear_layout, "field 'clearLayout'");
		target.clearLayout = (RelativeLayout)view;
		view = finder.findRequiredView(source, R.id.customer, "field 'customer'");
		target.customer = (TextView)view;
		view = finder.findRequiredView(source, R.id.iv_phone_conn, "field 'ivPhoneConn'");
		target.ivPhoneConn = (ImageView)view;
		view = finder.findRequiredView(source, R.id.phone_button, "field 'phoneButton'");
		target.phoneButton = (Button)view;
		view = finder.findRequiredView(source, R.id.setting_exit, "field 'settingExit'");
		target.settingExit = (TextView)view;
		view = finder.findRequiredView(source, R.id.exit_layout, "field 'exitLayout'");
		target.exitLayout = (RelativeLayout)view;
	}

	/**
	 * After this the target keeps no references to the views. Its click listeners still reference
	 * the fields, so a listener that runs after reset would read null.
	 */
	public static void reset(com.norvonix.parent.activity.SetOnActivity target)
	{
		target.publicHeadBack = null;
		target.publicHeadTitle = null;
		target.publicHeadIn = null;
		target.publicHead = null;
		target.textKaoqingCard = null;
		target.ivMyCard = null;
		target.attendanceCardSet = null;
		target.ivChangePwd = null;
		target.pwdChdLayout = null;
		target.pushSwitch = null;
		target.rlPushSwitch = null;
		target.ivCheckForUpdates = null;
		target.checkForUpdates = null;
		target.tvAbout = null;
		target.ivAbout = null;
		target.versionTv = null;
		target.aboutLayout = null;
		target.ivFeedback = null;
		target.feedLayout = null;
		target.textCache = null;
		target.textCacheSize = null;
		target.ivCleancache = null;
		target.clearLayout = null;
		target.customer = null;
		target.ivPhoneConn = null;
		target.phoneButton = null;
		target.settingExit = null;
		target.exitLayout = null;
	}
}
