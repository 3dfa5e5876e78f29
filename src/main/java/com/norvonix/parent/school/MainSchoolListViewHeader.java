/*
 * Header row for MainSchoolListView: it inflates mainschool_listview_header, adds it filling this
 * RelativeLayout and aligns the content to the bottom. The list looks up the view with id
 * mainschool_listview_header inside it and casts it to LinearLayout, so the layout must provide
 * one.
 */
package com.norvonix.parent.school;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norvonix.parent.R;

public class MainSchoolListViewHeader extends RelativeLayout{

	private LinearLayout mContainer;
	public MainSchoolListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	public MainSchoolListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	private void initView(Context context) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		// With a null parent the XML root's layout parameters are dropped, and lp is applied when
		// adding instead.
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.mainschool_listview_header, null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM);
		
		
		mContainer.setVisibility(View.VISIBLE);
	}

}
