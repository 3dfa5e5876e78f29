package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * GridView that shows all its cells at full height inside list or recycler rows (see GrapeGridView).
 */
public class CommonGridView extends GrapeGridView {

	public CommonGridView(Context context) {
		super(context);
	}

	public CommonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
