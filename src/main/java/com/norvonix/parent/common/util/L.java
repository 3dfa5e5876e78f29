/*
 * Wraps android.util.Log at the debug, error and info levels.
 */
package com.norvonix.parent.common.util;

import android.util.Log;

/**
 * Log shortcuts.
 */
public class L {

	public static void d(String tag, String msg) {
		// A null message is logged as the text "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
