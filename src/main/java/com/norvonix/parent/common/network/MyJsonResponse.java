package com.norvonix.parent.common.network;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a request made through MyAsyncHttpClient. A JSON answer whose "code" is 0 (or absent)
 * goes to onMySuccess, any other code to onMyFailure with the whole answer; a transport error or an
 * answer that is not a JSON object goes to onMyFailure as {code:-1, text}. onStart always runs, and
 * onEnd runs once the answer has been handled (the JSON is parsed off the main thread and arrives
 * after loopj's onFinish), or when the request is cancelled.
 */
public class MyJsonResponse extends JsonHttpResponseHandler {

	public void onMySuccess(JSONObject response) {
	}

	public void onMyFailure(JSONObject response) {
	}

	public void onEnd() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (response.optInt("code", 0) == 0) {
			onMySuccess(response);
		} else {
			onMyFailure(response);
		}
		onEnd();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		onMyFailure(error(-1, "unexpected answer"));
		onEnd();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		onMyFailure(error(-1, "unexpected answer"));
		onEnd();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		onMyFailure(errorResponse != null ? errorResponse : error(-1, String.valueOf(throwable)));
		onEnd();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		onMyFailure(error(-1, String.valueOf(throwable)));
		onEnd();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onMyFailure(error(-1, String.valueOf(throwable)));
		onEnd();
	}

	@Override
	public void onCancel() {
		onEnd();
	}

	private static JSONObject error(int code, String text) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("text", text);
		} catch (JSONException e) {
			// keys and values are plain
		}
		return json;
	}
}
