package com.norvonix.parent.common.http;

import android.os.Handler;

import com.norvonix.parent.common.threadpool.TaskObject;
import com.norvonix.parent.common.util.LogTrace;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * One GET or form POST whose JSON answer goes to a Handler: what 272 with obj = the JSONObject and
 * arg1 = the request's identity; what 259 (arg1 = identity, obj null) when the network fails, the
 * server answers with an error status, or the answer is not a JSON object. A cancelled task sends
 * nothing. A test task also logs the answer text.
 */
public class ConnectionTask implements TaskObject {

	private static final int TIMEOUT = 30 * 1000;

	private final Handler handler;
	private final String url;
	private final boolean post;
	private final int identity;
	private final boolean test;
	private byte[] dataBuf;
	private volatile boolean canceled = false;
	private volatile HttpURLConnection connection;

	public ConnectionTask(Handler handler, String url, boolean post, int identity, boolean test) {
		this.handler = handler;
		this.url = url;
		this.post = post;
		this.identity = identity;
		this.test = test;
	}

	/** The form body of a POST ("k=v&..."). */
	public void setDataBuf(byte[] dataBuf) {
		this.dataBuf = dataBuf;
	}

	@Override
	public void runTask() throws InterruptedException {
		JSONObject root = null;
		try {
			String text = request();
			if (test) {
				LogTrace.trace(text, 1);
			}
			root = Util.strToJObj(text);
		} catch (IOException e) {
			LogTrace.trace("ConnectionTask " + url + ": " + e, 2);
		} finally {
			connection = null;
		}
		if (canceled) {
			return;
		}
		if (root != null) {
			handler.sendMessage(handler.obtainMessage(272, identity, 0, root));
		} else {
			handler.sendMessage(handler.obtainMessage(259, identity, 0, null));
		}
	}

	private String request() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection = conn;
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestProperty("User-Agent", Macro.userAgent);
			conn.setRequestProperty("Charset", "UTF-8");
			if (post) {
				byte[] body = dataBuf == null ? new byte[0] : dataBuf;
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			return buf.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	@Override
	public void onCancelTask() {
		canceled = true;
		HttpURLConnection conn = connection;
		if (conn != null) {
			conn.disconnect();
		}
	}
}
