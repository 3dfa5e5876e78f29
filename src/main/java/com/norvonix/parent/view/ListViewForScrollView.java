package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ListView that shows all its rows at full height inside a ScrollView (see GrapeListView).
 */
public class ListViewForScrollView extends GrapeListView {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
