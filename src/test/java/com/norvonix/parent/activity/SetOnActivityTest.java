/*
 * Drives the settings hub under Robolectric against the stub server held in the inherited server
 * field. Each test signs in, opens the hub through SettingsTest.open and clicks one of its views,
 * then checks the intent that was started, the toast text or the dialog that appeared. The update
 * tests first publish a release with the release helper, so that the hub's next check finds a
 * newer version. Tests that stop the server cover the failure paths, and waitFor is used wherever
 * the hub's reply arrives asynchronously.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.aboutus.AboutUsActivity;
import com.norvonix.parent.common.file.FileUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings hub (its rows, cache, support call) and the update check. */
public class SetOnActivityTest extends AppTestBase {

	/**
	 * Clicks the view with id row and returns the class name of the activity the click started.
	 * getNextStartedActivity consumes that intent, so each of several calls in a row sees only the
	 * start from its own click.
	 */
	private static String next(Activity screen, int row) {
		screen.findViewById(row).performClick();
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreensAndAChangedPasswordGoesBackToLogin() throws Exception {
		signIn("13900000001", "mama2024");
		SetOnActivity hub = SettingsTest.open(SetOnActivity.class);
		assertEquals(PushSettingActivity.class.getName(), next(hub, R.id.rl_push_switch));
		assertEquals(AboutUsActivity.class.getName(), next(hub, R.id.about_layout));
		assertEquals(DetailSettingFeedActivity.class.getName(), next(hub, R.id.feedLayout));
		assertEquals(ActivitySettingLastExitActivity.class.getName(), next(hub, R.id.setting_exit));

		// The call button uses ACTION_CALL, and its data must be the tel: URI built from the same
		// call_center string resource that the hub reads.
		hub.findViewById(R.id.phone_button).performClick();
		Intent call = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + hub.getString(R.string.call_center), call.getDataString());

		hub.findViewById(R.id.pwd_chd_layout).performClick();
		Intent change = shadowOf(hub).getNextStartedActivity();
		assertEquals(ActivityModifyPwdActivity.class.getName(), change.getComponent().getClassName());
		// Handing RESULT_OK back as the password screen's result makes the hub start Login and
		// finish itself.
		shadowOf(hub).receiveResult(change, Activity.RESULT_OK, null);
		assertEquals(Login.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		assertTrue(hub.isFinishing());
	}

	@Test
	public void clearingTheCacheEmptiesItAndShowsNoSize() throws Exception {
		signIn("13900000001", "mama2024");
		// The 2048-byte file is written before the hub opens, so the size label shown on opening
		// includes it and reads (2.0KB).
		File cached = new File(FileUtil.getCacheDir(RuntimeEnvironment.getApplication()), "photo.jpg");
		Files.write(cached.toPath(), new byte[2048]);
		SetOnActivity hub = SettingsTest.open(SetOnActivity.class);
		assertEquals("(2.0KB)", ((TextView) hub.findViewById(R.id.text_cache_size)).getText().toString());
		hub.findViewById(R.id.clear_layout).performClick();
		// Once the cache is cleared, the label reads (0MB) rather than (0.0KB), so the empty case
		// is shown in a different unit than the 2 KB case.
		assertEquals("(0MB)", ((TextView) hub.findViewById(R.id.text_cache_size)).getText().toString());
		assertEquals("缓存清理成功", ShadowToast.getTextOfLatestToast());
		assertTrue(!cached.exists());
	}

	/** The operator uploads an APK and publishes it as a release. */
	private void release(int version, String note, byte[] apk) throws Exception {
		// The body is a single multipart part named file, opened by --boundary and closed by
		// --boundary--, with the CRLF separators that multipart/form-data requires.
		String boundary = "b0undary";
		HttpURLConnection up = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/uploadUrl").openConnection();
		up.setDoOutput(true);
		up.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = up.getOutputStream()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"app.apk\"\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			out.write(apk);
			out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The upload reply is JSON whose target.picture_id is the stored file's id, and the
		// publish request refers to the APK only by this id.
		long id = new JSONObject(new String(up.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getJSONObject("target").getLong("picture_id");
		HttpURLConnection pub = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/publishRelease").openConnection();
		pub.setDoOutput(true);
		try (OutputStream out = pub.getOutputStream()) {
			// The note holds non-ASCII text and travels as a form field, so it is URL-encoded.
			out.write(("version_num=" + version + "&file_id=" + id + "&release_note=" + URLEncoder.encode(note, "UTF-8"))
					.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the reply completes the request before the test goes on to click the hub.
		pub.getInputStream().readAllBytes();
	}

	@Test
	public void newerReleaseIsDownloadedAndHandedToTheInstaller() throws Exception {
		signIn("13800000002", "teach2024");
		SetOnActivity hub = SettingsTest.open(SetOnActivity.class);
		// Resetting toasts means the wait below succeeds only on the toast from this click, not on
		// one left over from signing in.
		ShadowToast.reset();
		hub.findViewById(R.id.check_for_updates).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("当前已是最新版本，无需更新", ShadowToast.getTextOfLatestToast());

		// Each byte is i cast to byte, so the values wrap every 256. The content therefore varies,
		// and the byte-for-byte compare after the download would catch a shifted or truncated
		// file.
		byte[] apk = new byte[5000];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		// Version 2 counts as newer, as the AlertDialog carrying its release note shows.
		release(2, "修复了相册上传", apk);
		hub.findViewById(R.id.check_for_updates).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("修复了相册上传", shadowOf(ask).getMessage().toString());
		// Confirming starts the download. The installer intent must be ACTION_VIEW with the APK
		// MIME type, and its file path must hold exactly the uploaded bytes.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
		Intent install = shadowOf(hub).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void aDownloadThatFailsClosesItsProgressAndSaysSo() throws Exception {
		signIn("13800000002", "teach2024");
		SetOnActivity hub = SettingsTest.open(SetOnActivity.class);
		release(2, "修复了相册上传", new byte[5000]);
		hub.findViewById(R.id.check_for_updates).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		// The server stops after the dialog is showing but before confirming, so the check itself
		// succeeds and only the download fails.
		server.stop();
		ShadowToast.reset();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The ProgressDialog shown during the download is kept so the test can confirm that it was
		// dismissed once the failure toast appeared.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("更新下载失败", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
		// A failed download starts no installer.
		assertEquals(null, shadowOf(hub).getNextStartedActivity());
	}

	@Test
	public void updateCheckWithTheServerDownSaysNetworkError() throws Exception {
		signIn("13800000002", "teach2024");
		SetOnActivity hub = SettingsTest.open(SetOnActivity.class);
		// With the server down before the check, the toast reports a network error instead of the
		// up-to-date message.
		server.stop();
		ShadowToast.reset();
		hub.findViewById(R.id.check_for_updates).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
	}
}
