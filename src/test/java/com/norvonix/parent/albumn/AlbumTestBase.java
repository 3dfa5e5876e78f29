package com.norvonix.parent.albumn;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.ShowView;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Sign-in, the feeds as their callers open them, the rows they show, and posts from other devices. */
public abstract class AlbumTestBase extends AppTestBase {

	/** Signs in afresh and opens the screen with its caller's extras once the first page has come. */
	protected <A extends Activity> A open(String account, String password, Class<A> screen, Intent extras)
			throws Exception {
		ShareUtil.getInstance().deleteConfig("password");
		UserDataManager.clear();
		Intent main = signIn(account, password);
		if (main == null) {
			throw new AssertionError("sign-in stayed: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " / "
					+ org.robolectric.shadows.ShadowDialog.getLatestDialog());
		}
		Intent intent = new Intent(extras).setClass(BbcApplication.context, screen);
		A page = Robolectric.buildActivity(screen, intent).setup().get();
		// the progress view starts hidden, so the first page's rows are waited for too
		waitFor(() -> !rows(page).isEmpty() && page.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		return page;
	}

	/** The post rows the feed shows, top first. */
	protected static List<ShowView> rows(Activity page) {
		List<ShowView> rows = new ArrayList<>();
		collect(page.findViewById(R.id.listview_class_show), rows);
		return rows;
	}

	private static void collect(View view, List<ShowView> rows) {
		if (view instanceof ShowView) {
			rows.add((ShowView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), rows);
			}
		}
	}

	/** The stored post of that key and id. */
	protected JSONObject stored(String key, long id) throws Exception {
		JSONArray all = server.items(key);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getLong("id") == id) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** A post of the composer from another device: type 2 class, 3 child; files named *.mp4 are videos. */
	protected long publish(long accountId, int type, long referenceId, String text, String... files) throws Exception {
		String boundary = "----album";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String[][] fields = {{"account_id", "" + accountId}, {"type", "" + type}, {"reference_id", "" + referenceId},
				{"title", text}, {"content", text}};
		for (String[] f : fields) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		for (int i = 0; i < files.length; i++) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"images[" + i + "]\"; filename=\""
					+ files[i] + "\"\r\nContent-Type: application/octet-stream\r\n\r\nbytes of " + files[i] + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/multiuploadUrl")
				.openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toByteArray());
		}
		assertEquals(0, new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("code"));
		JSONArray posts = server.items(type == 2 ? "CLASS_SPACE" : "STUDENT_ALBUM");
		return posts.getJSONObject(posts.length() - 1).getLong("id");
	}

	/** A GET of the server from another device. */
	protected JSONObject get(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path)
				.openConnection();
		return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A comment (reply_type 2) written on a 10006 post from another device; returns its reply_id. */
	protected long comment(long postId, long senderId, String text) throws Exception {
		String form = "business_type=10006&business_id=" + postId + "&reply_type=2&receiver_id=0&sender_id=" + senderId
				+ "&content=" + URLEncoder.encode(text, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/replyMessageUrl")
				.openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		JSONObject answer = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		assertEquals(answer.toString(), 0, answer.getInt("code"));
		return answer.getJSONObject("target").getLong("reply_id");
	}
}
