package com.norvonix.parent.cook;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.manager.UserDataManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Sign-in, the school's screens as their callers start them, and menus already on the server. */
public abstract class CookTestBase extends AppTestBase {

	/** Signs in afresh and opens the screen with the extras its caller puts. */
	protected <A extends Activity> A open(String account, String password, Class<A> screen, Intent extras)
			throws Exception {
		ShareUtil.getInstance().deleteConfig("password");
		UserDataManager.clear();
		signIn(account, password);
		waitFor(() -> UserDataManager.getInstance().getSchool() != null);
		return start(screen, extras);
	}

	protected static <A extends Activity> A start(Class<A> screen, Intent extras) {
		Intent intent = new Intent(extras).setClass(BbcApplication.context, screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The school tab's 食在美味 tile. */
	protected DetailCookActivity openMenu(String account, String password) throws Exception {
		return open(account, password, DetailCookActivity.class,
				new Intent().putExtra("type", 6).putExtra("role", 4).putExtra("islatest", true));
	}

	/** The text the view with that id shows. */
	protected static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	protected static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** A form POST to the server as another device would send it; its answer. */
	protected JSONObject post(String route, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + route).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** Uploads a small picture as another device would; its picture_id. */
	protected long upload() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + "uploadUrl").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=xyz");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("--xyz\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.jpg\"\r\n\r\n"
					+ "jpg\r\n--xyz--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getJSONObject("target").getLong("picture_id");
	}

	/** A text week posted by that account: one day with one row. */
	protected void textWeek(long accountId, String begin, String end, String day, String desc, String value)
			throws Exception {
		String content = new JSONObject().put("content", new JSONArray().put(new JSONObject().put("day", day)
				.put("details", new JSONArray().put(new JSONObject().put("desc", desc).put("value", value))))).toString();
		post("setCookPic", "account_id=" + accountId + "&begin_date=" + begin + "&end_date=" + end
				+ "&pic_id=&content=" + java.net.URLEncoder.encode(content, "UTF-8"));
	}

	/** Answers the photo picker the page just started with a new photo. */
	protected static void pickPhoto(Activity page, String name) throws Exception {
		ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
		ArrayList<String> picked = new ArrayList<>();
		picked.add(image(page, name));
		shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
	}

	/** A jpg in the app's files. */
	protected static String image(Activity activity, String name) throws Exception {
		File file = new File(activity.getFilesDir(), name);
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3399cc);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getAbsolutePath();
	}

	/** The last stored item of that key. */
	protected JSONObject last(String key) throws Exception {
		JSONArray all = server.items(key);
		return all.getJSONObject(all.length() - 1);
	}

	/** Clicks the first view under root showing that text. */
	protected static boolean clickText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
