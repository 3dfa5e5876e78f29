package com.norvonix.parent.commutils;

import android.content.Context;

import com.norvonix.parent.common.util.ShareUtil;

import java.io.IOException;

/**
 * Static access to the app's settings file (ShareUtil's "systemconfig") for the login screens.
 */
public class ShareprefrenceUtil {

	public static void putString(Context context, String key, String value) {
		ShareUtil.getInstance().saveString(key, value);
	}

	/** "" when the key is missing. */
	public static String getString(Context context, String key) {
		return ShareUtil.getInstance().getString(key);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		ShareUtil.getInstance().saveBoolean(key, value);
	}

	/** value must be Serializable; one that is not leaves the old entry in place. */
	public static void putObject(Context context, String key, Object value) {
		try {
			ShareUtil.getInstance().saveObject(key, value);
		} catch (IOException e) {
			// not serializable: nothing stored
		}
	}

	/** null when the key is missing or unreadable. */
	public static Object getObject(Context context, String key) {
		return ShareUtil.getInstance().getObject(key);
	}
}
