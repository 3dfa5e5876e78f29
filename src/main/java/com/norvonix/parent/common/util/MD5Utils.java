package com.norvonix.parent.common.util;

/**
 * MD5 of passwords before they are sent; the same digest as Util.getMD5Str.
 */
public class MD5Utils {

	public static String compile(String text) {
		return Util.getMD5Str(text);
	}

	/** Lower-case hex MD5 of the text (signatures of the web bridge). */
	public static String md5(String text) {
		return Util.getMD5Str(text);
	}
}
