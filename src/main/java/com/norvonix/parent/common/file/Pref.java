package com.norvonix.parent.common.file;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings file ("systemconfig", the one ShareUtil keeps) for a screen that holds a
 * Context.
 */
public class Pref {

	private final SharedPreferences preferences;

	public Pref(Context context) {
		preferences = context.getSharedPreferences("systemconfig", Context.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
