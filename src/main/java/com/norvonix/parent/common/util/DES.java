package com.norvonix.parent.common.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES of UTF-8 text under an 8-byte key, ECB mode with PKCS5 padding; the cipher text travels as
 * Base64. The pay request and the pay answer use the same key.
 */
public class DES {

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	public static String encryptToBase64(String text, String key) throws Exception {
		Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
		byte[] data = cipher.doFinal(text.getBytes("UTF-8"));
		return new String(Base64.encode(data), "US-ASCII");
	}

	public static String decryptFromBase64(String text, String key) throws Exception {
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
		byte[] data = cipher.doFinal(Base64.decode(text));
		return new String(data, "UTF-8");
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		DESKeySpec spec = new DESKeySpec(key.getBytes("UTF-8"));
		SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(spec);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, secretKey);
		return cipher;
	}
}
