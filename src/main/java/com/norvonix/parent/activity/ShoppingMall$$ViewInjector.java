/*
 * Binds the points-mall screen's widgets to the package-visible fields of ShoppingMall, and clears
 * them again. inject finds each id through the ButterKnife Finder, casts it to the field's
 * declared type and assigns it, and reset nulls the same five fields.
 */
package com.norvonix.parent.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

public class ShoppingMall$$ViewInjector
{
	/**
	 * A missing id makes findRequiredView fail with the quoted field description in its message,
	 * and a widget of another type makes the cast throw.
	 */
	public static void inject(ButterKnife.Finder finder, final com.norvonix.parent.activity.ShoppingMall target, Object source)
	{
		View view;
		view = finder.findRequiredView(source,
				R.id.text_msg_error,
				"field 'textMsgError'");
		target.textMsgError = (TextView)view;
		view = finder.findRequiredView(source,
				R.id.layout_info_error,
				"field 'layoutInfoError'");
		target.layoutInfoError = (LinearLayout)view;
		view = finder.findRequiredView(source,
				R.id.public_head_back,
				"field 'publicHeadBack'");
		target.publicHeadBack = (ImageView)view;
		view = finder.findRequiredView(source,
				R.id.public_head_title,
				"field 'publicHeadTitle'");
		target.publicHeadTitle = (TextView)view;
		view = finder.findRequiredView(source,
				R.id.public_head_in,
				"field 'publicHeadIn'");
		target.publicHeadIn = (TextView)view;
	}

	/**
	 * Any field added to inject needs a matching null assignment here.
	 */
	public static void reset(com.norvonix.parent.activity.ShoppingMall target)
	{
		target.textMsgError = null;
		target.layoutInfoError = null;
		target.publicHeadBack = null;
		target.publicHeadTitle = null;
		target.publicHeadIn = null;
	}
}
