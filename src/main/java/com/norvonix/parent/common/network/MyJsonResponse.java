package com.norvonix.parent.common.network;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.norvonix.parent.Constants;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of a request made through MyAsyncHttpClient. A JSON answer whose "code" is 0 (or absent)
 * goes to onMySuccess, any other code to onMyFailure with the whole answer; a transport error or an
 * answer that is not a JSON object goes to onMyFailure as {code:-1, text}. onStart and onEnd always run.
 */
public class MyJsonResponse extends JsonHttpResponseHandler {

	/**
	 * loopj parses the answer on a thread of its own and may hand it on after onFinish; onEnd waits
	 * for the answer, since callers expect it after onMySuccess or onMyFailure.
	 */
	private boolean answered;
	private boolean finished;

	public void onMySuccess(JSONObject response) {
	}

	public void onMyFailure(JSONObject response) {
	}

	public void onEnd() {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		if (response.optInt("code", 0) == Constants.JSON_CODE_SUCCESS) {
			onMySuccess(response);
		} else {
			onMyFailure(response);
		}
		answered();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		onMyFailure(error(-1, "unexpected answer"));
		answered();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		onMyFailure(error(-1, "unexpected answer"));
		answered();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		onMyFailure(errorResponse != null ? errorResponse : error(-1, String.valueOf(throwable)));
		answered();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		onMyFailure(error(-1, String.valueOf(throwable)));
		answered();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		onMyFailure(error(-1, String.valueOf(throwable)));
		answered();
	}

	@Override
	public void onFinish() {
		finished = true;
		if (answered) {
			onEnd();
		}
	}

	private void answered() {
		answered = true;
		if (finished) {
			onEnd();
		}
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
