package com.norvonix.parent.common.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.Map;
import java.util.WeakHashMap;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The app's HTTP client. Each page makes its own client (createClient) so that it can cancel its
 * requests when it closes; requests made for a page go through that page's client.
 */
public class MyAsyncHttpClient {

	private static final Map<Context, AsyncHttpClient> clients = new WeakHashMap<Context, AsyncHttpClient>();
	private static AsyncHttpClient shared;

	public static synchronized AsyncHttpClient createClient(Context context) {
		AsyncHttpClient client = newClient();
		clients.put(context, client);
		return client;
	}

	/**
	 * loopj hands every request of a client the same HttpContext, where two requests at once can
	 * take each other's connection ("Connection has been shut down"): each request gets its own,
	 * over the client's.
	 */
	private static AsyncHttpClient newClient() {
		AsyncHttpClient client = new AsyncHttpClient() {
			@Override
			protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
					HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
				return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
						responseHandler, context);
			}
		};
		client.setTimeout(15 * 1000);
		return client;
	}

	private static synchronized AsyncHttpClient clientFor(Context context) {
		AsyncHttpClient client = clients.get(context);
		if (client == null) {
			if (shared == null) {
				shared = newClient();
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
