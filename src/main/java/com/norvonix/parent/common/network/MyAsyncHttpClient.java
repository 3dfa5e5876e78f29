package com.norvonix.parent.common.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's HTTP client. Each page makes its own client (createClient) so that it can cancel its
 * requests when it closes; requests made for a page go through that page's client.
 */
public class MyAsyncHttpClient {

	private static final Map<Context, AsyncHttpClient> clients = new WeakHashMap<Context, AsyncHttpClient>();
	private static AsyncHttpClient shared;

	public static synchronized AsyncHttpClient createClient(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(15 * 1000);
		clients.put(context, client);
		return client;
	}

	private static synchronized AsyncHttpClient clientFor(Context context) {
		AsyncHttpClient client = clients.get(context);
		if (client == null) {
			if (shared == null) {
				shared = new AsyncHttpClient();
				shared.setTimeout(15 * 1000);
			}
			client = shared;
		}
		return client;
	}

	public static void get(Context context, String url, MyJsonResponse response) {
		clientFor(context).get(context, url, response);
	}

	/** GET of the request's address with its parameters as the query. */
	public static void get(Context context, RequestData request, MyJsonResponse response) {
		clientFor(context).get(context, request.getUrl(), request.getParams(), response);
	}

	public static void post(Context context, String url, RequestParams params, MyJsonResponse response) {
		clientFor(context).post(context, url, params, response);
	}
}
