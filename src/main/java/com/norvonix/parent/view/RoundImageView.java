package com.norvonix.parent.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round avatar image: the picture is clipped to a circle (see CircleImage).
 */
public class RoundImageView extends CircleImage {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
