package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that shows all its rows at full height, for use inside a ScrollView.
 */
public class GrapeListView extends ListView {

	public GrapeListView(Context context) {
		super(context);
	}

	public GrapeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GrapeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Measures with an unbounded height so that every row is laid out; the view is as tall as its
	 * content and leaves the scrolling to the scroll view or list around it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
