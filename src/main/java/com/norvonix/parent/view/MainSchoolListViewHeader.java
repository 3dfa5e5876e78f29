/*
 * Header row for MainSchoolListView that inflates its layout into a full-size child and aligns it
 * to the bottom.
 */
package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvonix.parent.R;

public class MainSchoolListViewHeader extends RelativeLayout {

	private RelativeLayout mContainer;

	public MainSchoolListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public MainSchoolListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Inflated with no parent, so the layout's own root params are dropped and the
		// match-parent params passed to addView apply.
		mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(
				R.layout.mainschool_listview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		mContainer.setVisibility(View.VISIBLE);
	}

}
