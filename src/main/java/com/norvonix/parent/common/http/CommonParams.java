package com.norvonix.parent.common.http;

import com.norvonix.parent.common.util.Macro;

/**
 * Endpoints that some screens name through a method.
 */
public class CommonParams {

	/** Publishing a notice. */
	public static String postNoticeCreate() {
		return Macro.publishannounceURL;
	}
}
