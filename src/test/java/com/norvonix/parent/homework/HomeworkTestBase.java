package com.norvonix.parent.homework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.manager.UserDataManager;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Sign-in and the class tab's screens as their callers start them. */
public abstract class HomeworkTestBase extends AppTestBase {

	/** Signs in afresh and opens the screen with the extras its caller puts. */
	protected <A extends Activity> A open(String account, String password, Class<A> screen, Intent extras)
			throws Exception {
		ShareUtil.getInstance().deleteConfig("password");
		UserDataManager.clear();
		signIn(account, password);
		// the login screen asks for the current class last
		waitFor(() -> UserDataManager.getInstance().getClassiterm() != null);
		return start(screen, extras);
	}

	/** Starts the screen with that intent's extras in the signed-in app. */
	protected static <A extends Activity> A start(Class<A> screen, Intent extras) {
		Intent intent = new Intent(extras).setClass(BbcApplication.context, screen);
		A page = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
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

	/** The server's stored item of that key and id, or null. */
	protected JSONObject stored(String key, long id) throws Exception {
		JSONArray all = server.items(key);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getLong("id") == id) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The last stored item of that key, or null. */
	protected JSONObject last(String key) throws Exception {
		JSONArray all = server.items(key);
		return all.length() == 0 ? null : all.getJSONObject(all.length() - 1);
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
