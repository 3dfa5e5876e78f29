package com.norvonix.parent.common.network;

import com.loopj.android.http.RequestParams;

/**
 * A request's address and its parameters, sent by MyAsyncHttpClient.get as the query.
 */
public class RequestData {

	private final String url;
	private final RequestParams params;

	public RequestData(String url, RequestParams params) {
		this.url = url;
		this.params = params;
	}

	public String getUrl() {
		return url;
	}

	public RequestParams getParams() {
		return params;
	}
}
