package com.norvonix.parent.record;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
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
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in and the composer screens as their callers start them. */
abstract class RecordTestBase extends AppTestBase {

	/** Signs in afresh and opens the screen with the extras its caller puts. */
	protected <A extends Activity> A open(String account, String password, Class<A> screen, Intent extras)
			throws Exception {
		ShareUtil.getInstance().deleteConfig("password");
		UserDataManager.clear();
		signIn(account, password);
		Intent intent = new Intent(extras).setClass(BbcApplication.context, screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Taps the add tile, picks the sheet's item and answers the picker with a new photo. */
	protected static void addPhoto(Activity page, String name) throws Exception {
		RecyclerView photos = (RecyclerView) page.findViewById(R.id.addview_recycler_view);
		photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.item_photo_image).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图片");
		ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
		ArrayList<String> picked = new ArrayList<>();
		picked.add(image(page, name));
		shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
		photos.measure(0, 0);
		photos.layout(0, 0, 1000, 1000);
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

	/** The server's stored posts of that key. */
	protected JSONArray posts(String key) {
		return server.items(key);
	}

	/** The last stored post of that key, or null. */
	protected JSONObject lastPost(String key) throws Exception {
		JSONArray all = posts(key);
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
