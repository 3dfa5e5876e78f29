package com.norvonix.parent.common.util;

/**
 * Base64 of byte arrays (ShareUtil keeps serialized objects as Base64 text).
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
