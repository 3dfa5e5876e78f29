/*
 * Splits the raw result on ';' and picks each part by its key prefix, stripping "key=" and any
 * surrounding braces. A null input or an absent part leaves that value as "".
 */
package com.norvonix.parent.model;

/**
 * The result string of an Alipay pay call, "resultStatus={9000};memo={...};result={...}", split
 * into its three parts.
 */
public class AliPayResult {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public AliPayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			}
		}
	}

	private static String valueOf(String part, String key) {
		// Skips the key and its '=', e.g. "memo={ok}" gives "{ok}", then "ok" once the braces are
		// removed.
		String value = part.substring(key.length() + 1).trim();
		if (value.startsWith("{") && value.endsWith("}")) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
