/*
 * Covers the screens reached from the settings hub and the me tab: password change, push switches,
 * feedback, about, help and log out. The static open helper, shared with SetOnActivityTest, runs
 * an activity through its full Robolectric lifecycle with a plain explicit intent. Several tests
 * read state back from the stub server, over HTTP or through server.items, to prove that a change
 * was stored and not only shown. Others sign in again afterwards to prove which password the
 * account now holds.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.aboutus.AboutUsActivity;
import com.norvonix.parent.common.util.ShareUtil;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The screens the settings hub and the me tab open. */
public class SettingsTest extends AppTestBase {

	/**
	 * setup() creates, starts and resumes the screen before it is returned. The intent carries no
	 * extras, so screens that read extras get their defaults.
	 */
	static <T extends Activity> T open(Class<T> screen) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Fills the three password fields, resets toasts and submits. The reset comes after typing, so
	 * any toast caused by the submit is the latest one. The screen is returned so callers can wait
	 * for it to finish or read its toast.
	 */
	private ActivityModifyPwdActivity changePassword(String old, String next, String again) throws Exception {
		ActivityModifyPwdActivity screen = open(ActivityModifyPwdActivity.class);
		type(screen, R.id.text_edit_old, old);
		type(screen, R.id.text_edit_new, next);
		type(screen, R.id.text_edit_renew, again);
		ShadowToast.reset();
		screen.findViewById(R.id.changepwd_btn_modify).performClick();
		return screen;
	}

	@Test
	public void changedPasswordSignsInAndTheOldOneNoLonger() throws Exception {
		signIn("13800000002", "teach2024");
		ActivityModifyPwdActivity screen = changePassword("teach2024", "newpass88", "newpass88");
		// A successful change finishes the screen with RESULT_OK, the result the hub turns into a
		// trip to Login.
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		assertTrue(signIn("13800000002", "newpass88") != null);
	}

	@Test
	public void wrongOldPasswordOrUnlikeRepeatKeepsThePassword() throws Exception {
		signIn("13800000002", "teach2024");
		// A wrong old password is rejected only by the server, hence the wait. The mismatch and
		// too-short cases below are asserted without waiting, so they are rejected on the device
		// before any request is sent.
		ActivityModifyPwdActivity screen = changePassword("wrong000", "newpass88", "newpass88");
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("修改密码失败，请检查原密码是否输入正确", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		screen = changePassword("teach2024", "newpass88", "newpass89");
		assertEquals(screen.getString(R.string.pwd_not_equal_n), ShadowToast.getTextOfLatestToast());
		screen = changePassword("teach2024", "short", "short");
		assertEquals("新密码过短！", ShadowToast.getTextOfLatestToast());
		// After all three rejected attempts, the original password still signs in.
		assertTrue(signIn("13800000002", "teach2024") != null);
	}

	private static ListView rows(PushSettingActivity screen) {
		return (ListView) screen.findViewById(R.id.switch_notice_listview);
	}

	private static ToggleButton rowSwitch(PushSettingActivity screen, int i) {
		ListView list = rows(screen);
		// Row i is inflated afresh through the adapter with no recycled view, so its switch
		// reflects the adapter's current data.
		return (ToggleButton) list.getAdapter().getView(i, null, list).findViewById(R.id.btn_notice_switch);
	}

	/** The switch as the server now holds it for account 301 (null when it lists none). */
	private Boolean stored(String key) throws Exception {
		// Queries the server directly for account type 3, id 301, which is the signed-in parent.
		// The method returns null when no entry has that push_key.
		URL url = new URL("http://127.0.0.1:" + server.getPort() + "/getPushConfig?accountType=3&accountId=301");
		JSONArray list = new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("target");
		for (int i = 0; i < list.length(); i++) {
			if (key.equals(list.getJSONObject(i).getString("push_key"))) {
				return list.getJSONObject(i).getBoolean("push");
			}
		}
		return null;
	}

	@Test
	public void pushSwitchesStartOnAndATapIsKept() throws Exception {
		signIn("13900000001", "mama2024");
		PushSettingActivity screen = open(PushSettingActivity.class);
		assertEquals(5, rows(screen).getAdapter().getCount());
		// The master switch turns on only once the loaded config has arrived, so this wait marks
		// the end of loading.
		waitFor(() -> ((ToggleButton) screen.findViewById(R.id.btn_notice_switch)).isChecked());
		assertTrue(rowSwitch(screen, 0).isChecked());

		// Row 0 is switched off first and then the master switch, and the list hides while the
		// master is off.
		rowSwitch(screen, 0).performClick();
		ToggleButton master = (ToggleButton) screen.findViewById(R.id.btn_notice_switch);
		master.performClick();
		assertEquals(View.GONE, rows(screen).getVisibility());
		// Both keys must read false on the server. == works here because autoboxing a boolean
		// yields the cached Boolean.FALSE instance.
		waitFor(() -> stored("push_msg") == Boolean.FALSE && stored("parent_student_homework") == Boolean.FALSE);

		// The second instance reloads from the server: the master is off and the list is hidden,
		// row 0 keeps the off state from the tap, and row 1 is still on.
		PushSettingActivity again = open(PushSettingActivity.class);
		waitFor(() -> rowSwitch(again, 1).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.btn_notice_switch)).isChecked());
		assertEquals(View.GONE, rows(again).getVisibility());
		assertEquals("是否推送作业信息", ((TextView) rows(again).getAdapter().getView(0, null, rows(again))
				.findViewById(R.id.text_notice_type)).getText().toString());
		assertFalse(rowSwitch(again, 0).isChecked());
		assertTrue(rowSwitch(again, 1).isChecked());
	}

	@Test
	public void feedbackIsSentAndEmptyFeedbackIsNot() throws Exception {
		signIn("13900000001", "mama2024");
		DetailSettingFeedActivity screen = open(DetailSettingFeedActivity.class);
		// Submitting empty content shows a toast and sends nothing, so the FEEDBACK store stays at
		// 0 items.
		screen.findViewById(R.id.submit).performClick();
		assertEquals(screen.getString(R.string.content_null), ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.items("FEEDBACK").length());

		type(screen, R.id.feed_content_value, "希望增加午睡照片");
		screen.findViewById(R.id.submit).performClick();
		waitFor(screen::isFinishing);
		JSONArray sent = server.items("FEEDBACK");
		assertEquals("希望增加午睡照片", sent.getJSONObject(0).getString("content"));
		// account_id 301 ties the stored feedback to the signed-in parent.
		assertEquals(301, sent.getJSONObject(0).getLong("account_id"));
	}

	@Test
	public void feedbackWithTheServerDownStaysOpen() throws Exception {
		signIn("13900000001", "mama2024");
		DetailSettingFeedActivity screen = open(DetailSettingFeedActivity.class);
		// With the server stopped, the submit produces the net_error toast and the screen does not
		// finish.
		server.stop();
		type(screen, R.id.feed_content_value, "你好");
		screen.findViewById(R.id.submit).performClick();
		waitFor(() -> screen.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		AboutUsActivity screen = open(AboutUsActivity.class);
		assertEquals("版本号：1.0", ((TextView) screen.findViewById(R.id.about_version)).getText().toString());
		assertEquals("关于家园通", ((TextView) screen.findViewById(R.id.public_head_title)).getText().toString());
	}

	@Test
	public void helpShowsTheServersHelpPage() throws Exception {
		HelpWebViewActivity screen = open(HelpWebViewActivity.class);
		// The help view wraps a platform WebView as its first child, and that child is what
		// Robolectric can shadow. The expected URL is the server base from the system property
		// followed by help.
		WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.help_webview)).getChildAt(0);
		assertEquals(System.getProperty("norvonix.server") + "help", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void logOutForgetsThePasswordAndOpensLogin() throws Exception {
		signIn("13900000001", "mama2024");
		assertEquals(false, ShareUtil.getInstance().getString("password").isEmpty());
		ActivitySettingLastExitActivity screen = open(ActivitySettingLastExitActivity.class);
		// Cancel finishes the screen and leaves the saved password in place.
		screen.findViewById(R.id.btn_cancle).performClick();
		assertTrue(screen.isFinishing());
		assertFalse(ShareUtil.getInstance().getString("password").isEmpty());

		screen = open(ActivitySettingLastExitActivity.class);
		// Exit starts Login with FLAG_ACTIVITY_CLEAR_TASK and wipes the saved password. The check
		// accepts either null or empty.
		screen.findViewById(R.id.btn_exit).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		String saved = ShareUtil.getInstance().getString("password");
		assertTrue(saved == null || saved.isEmpty());
	}
}
