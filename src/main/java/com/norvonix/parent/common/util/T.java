/*
 * Shows toasts in one call: each method makes a Toast from the given text or string resource and a
 * duration, then shows it at once.
 */
package com.norvonix.parent.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts.
 */
public class T {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The int is taken as a string resource id, not as a number to print: passing 3 looks up
	 * resource 3 rather than showing "3".
	 */
	public static void showShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	public static void showLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	/** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
	public static void show(Context context, CharSequence message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
}
