package com.norvonix.parent.common.util;

import android.content.Context;

/**
 * dp to px for the current screen.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
