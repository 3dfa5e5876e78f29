package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.norvonix.parent.R;

/**
 * The teacher's class hub: the tile header (mainclass_listview_header: homework, plan, space,
 * files, leave, online video, with their red dots) above the class's student list. The header
 * is a direct child, so its views can be looked up as soon as this view is inflated.
 */
public class MainClassListView extends LinearLayout {

	private XListView mListView;

	public MainClassListView(Context context) {
		super(context);
		init(context);
	}

	public MainClassListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.mainclass_listview_header, this, true);
		mListView = new XListView(context);
		mListView.setPullLoadEnable(false);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	public void setPullRefreshEnable(boolean enable) {
		mListView.setPullRefreshEnable(enable);
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}
}
