package com.norvonix.parent.commutils;

import android.content.Context;

import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.model.StudentItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists and objects kept in the app's settings file, serialized as ShareUtil does. A missing or
 * unreadable entry reads as null.
 */
public class SpUtils {

	public static void putList(Context context, String key, List<StudentItem> list) {
		putObject(context, key, list == null ? null : new ArrayList<StudentItem>(list));
	}

	@SuppressWarnings("unchecked")
	public static List<StudentItem> getList(Context context, String key) {
		Object value = getObject(context, key);
		return value instanceof List ? (List<StudentItem>) value : null;
	}

	/** value must be Serializable; one that is not leaves the old entry in place. */
	public static void putObject(Context context, String key, Object value) {
		try {
			ShareUtil.getInstance().saveObject(key, value);
		} catch (IOException e) {
			// not serializable: nothing stored
		}
	}

	public static Object getObject(Context context, String key) {
		return ShareUtil.getInstance().getObject(key);
	}
}
