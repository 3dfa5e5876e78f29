package com.norvonix.parent.commutils;

/**
 * Text checks.
 */
public class StringUtils {

	/** True for null or "". */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}
}
