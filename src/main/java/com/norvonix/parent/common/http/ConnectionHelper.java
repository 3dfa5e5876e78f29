/*
 * Queues each call as a Request on a shared TaskQueue. A worker opens an HttpURLConnection, writes
 * a form or multipart body for POSTs, reads the answer, maps failures to the codes above, and
 * posts the result to the main thread. obtainInstance gives every caller the same instance. The
 * tag passed to the receiver is always null. Once a request is cancelled, no later onResult is
 * delivered for it.
 */
package com.norvonix.parent.common.http;

import android.os.Handler;
import android.os.Looper;

import com.norvonix.parent.common.threadpool.TaskObject;
import com.norvonix.parent.common.threadpool.TaskQueue;
import com.norvonix.parent.common.util.LogTrace;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;

/**
 * GET, form POST and multipart POST for the publishing screens. The answer comes back on the main
 * thread through RequestReceiver.onResult: resultCode -1 when the network fails, 408 when it times
 * out, 500 when the server answers with an error status (data = its text), otherwise the HTTP
 * status with data = the answer text (JSON).
 */
public class ConnectionHelper {

	public interface RequestReceiver {
		void onResult(int resultCode, int reqId, Object tag, String data);

		void onRequestCanceled(int reqId, Object tag);
	}

	/**
	 * Both connect and read wait 30 seconds; either timeout surfaces as SocketTimeoutException and
	 * becomes code 408.
	 */
	private static final int TIMEOUT = 30 * 1000;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static ConnectionHelper instance;

	private final TaskQueue queue = new TaskQueue(3);
	/**
	 * Results and cancellations are posted through this handler, so receivers run on the main
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Created lazily under the class lock, so concurrent first calls still share one instance.
	 */
	public static synchronized ConnectionHelper obtainInstance() {
		if (instance == null) {
			instance = new ConnectionHelper();
		}
		return instance;
	}

	public void httpGet(String url, int reqId, RequestReceiver receiver) {
		queue.addTask(new Request(url, reqId, null, null, false, receiver));
	}

	public void httpPost(String url, int reqId, List<NameValuePair> params, RequestReceiver receiver) {
		queue.addTask(new Request(url, reqId, params, null, true, receiver));
	}

	/**
	 * A non-null files list makes the body multipart even when params is null; null files gives a
	 * plain form post.
	 */
	public void httpPost(String url, int reqId, List<NameValuePair> params, List<PostFileBody> files,
			RequestReceiver receiver) {
		queue.addTask(new Request(url, reqId, params, files, true, receiver));
	}

	private class Request implements TaskObject {
		private final String url;
		private final int reqId;
		private final List<NameValuePair> params;
		private final List<PostFileBody> files;
		private final boolean post;
		private final RequestReceiver receiver;
		/**
		 * Volatile because onCancelTask sets it from another thread while the worker and the
		 * main-thread runnable read it.
		 */
		private volatile boolean canceled = false;

		Request(String url, int reqId, List<NameValuePair> params, List<PostFileBody> files, boolean post,
				RequestReceiver receiver) {
			this.url = url;
			this.reqId = reqId;
			this.params = params;
			this.files = files;
			this.post = post;
			this.receiver = receiver;
		}

		@Override
		public void runTask() throws InterruptedException {
			int code;
			String data;
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				try {
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setRequestProperty("User-Agent", Macro.userAgent);
					if (post) {
						writeBody(conn);
					}
					code = conn.getResponseCode();
					// Any 4xx or 5xx is reported as 500 with the server's error text. For example,
					// a 404 whose body is "not found" reaches the receiver as (500, "not found").
					// When there is no error stream, the status line's message is used instead.
					if (code >= 400) {
						InputStream err = conn.getErrorStream();
						data = err == null ? conn.getResponseMessage() : readAll(err);
						code = 500;
					} else {
						data = readAll(conn.getInputStream());
					}
				} finally {
					conn.disconnect();
				}
			} catch (SocketTimeoutException e) {
				code = 408;
				data = null;
			} catch (IOException e) {
				LogTrace.trace("ConnectionHelper " + url + ": " + e, 2);
				code = -1;
				data = null;
			}
			// Both caught failures also reach here, so they are delivered just like successes.
			deliver(code, data);
		}

		private void writeBody(HttpURLConnection conn) throws IOException {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			byte[] body;
			// Without files, the params become an encoded form: the pairs (a,1),(b,2) give
			// "a=1&b=2". A null value is sent as the text "null".
			if (files == null) {
				StringBuilder sb = new StringBuilder();
				if (params != null) {
					for (NameValuePair pair : params) {
						if (sb.length() > 0) {
							sb.append('&');
						}
						sb.append(Util.URLEncoding(pair.getName())).append('=')
								.append(Util.URLEncoding(String.valueOf(pair.getValue())));
					}
				}
				body = sb.toString().getBytes(UTF8);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			} else {
				// Text parts are added first, then each file under its key with the file's own
				// name; all use UTF-8.
				MultipartEntityBuilder builder = MultipartEntityBuilder.create()
						.setMode(HttpMultipartMode.BROWSER_COMPATIBLE).setCharset(UTF8);
				ContentType text = ContentType.create("text/plain", UTF8);
				if (params != null) {
					for (NameValuePair pair : params) {
						builder.addTextBody(pair.getName(), String.valueOf(pair.getValue()), text);
					}
				}
				for (PostFileBody file : files) {
					builder.addBinaryBody(file.key, file.file, ContentType.DEFAULT_BINARY, file.file.getName());
				}
				// The whole multipart body is built in memory so its exact length can be set
				// below.
				HttpEntity entity = builder.build();
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				entity.writeTo(buf);
				body = buf.toByteArray();
				// The Content-Type must come from the entity because it carries the generated
				// boundary.
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
			}
			// This sends a Content-Length instead of chunks, and it must be set before
			// getOutputStream.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
		}

		private void deliver(final int code, final String data) {
			// This check skips posting once cancelled. The second check inside the runnable covers
			// a cancel that lands after posting but before the main thread runs it.
			if (canceled) {
				return;
			}
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!canceled) {
						receiver.onResult(code, reqId, null, data);
					}
				}
			});
		}

		@Override
		public void onCancelTask() {
			canceled = true;
			// This is posted even when the result was already delivered.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					receiver.onRequestCanceled(reqId, null);
				}
			});
		}
	}

	/**
	 * Reuses ConnectionTask's reader, which decodes UTF-8 and closes the stream.
	 */
	private static String readAll(InputStream in) throws IOException {
		return ConnectionTask.readAll(in);
	}
}
