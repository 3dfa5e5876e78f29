/*
 * LinearLayout that, when constructed, adds as a child the view AnnotionInit.bindIds builds for
 * this instance and context; the one-argument constructor passes null attributes.
 */
package com.norvonix.parent.view.fram;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norvonix.parent.simpleannotion.AnnotionInit;

public class FrameViewGroup extends LinearLayout {
	public FrameViewGroup(Context context) {
	    this(context, null);
	}
	
	public FrameViewGroup(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    addView(AnnotionInit.getInstance().bindIds(this, context));
	}
}
