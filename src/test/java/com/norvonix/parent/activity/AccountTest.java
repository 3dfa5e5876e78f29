/*
 * Signs in as a teacher or a parent against the test server and checks the account screens reached
 * through SettingsTest.open. For the teacher it covers the detail page and the avatar upload; for
 * the parent, the guardian list and its invite form. Helpers build a screen, fill the form and
 * read back the GuardianBean names. invited posts straight to the server's addParents, so later
 * list loads include relatives the app never added. Results of started activities are handed back
 * with receiveResult, and server-side effects are awaited with waitFor.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.GuardianBean;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The own account page with its avatar change, and the child's family accounts. */
public class AccountTest extends AppTestBase {

	/**
	 * Reads a TextView's text as a plain String so assertEquals can compare it.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void accountPageShowsTheUserAndChangesTheAvatar() throws Exception {
		signIn("13800000002", "teach2024");
		DetailTeacherActivity screen = SettingsTest.open(DetailTeacherActivity.class);
		assertEquals("李静", text(screen, R.id.accoutinfo_pic_name));
		assertEquals("班主任", text(screen, R.id.accoutinfo_sex_value));
		assertEquals("13800000002", text(screen, R.id.accoutinfo_account_value));
		assertEquals("向阳花幼儿园", text(screen, R.id.accoutinfo_school_value));
		assertEquals("小一班", text(screen, R.id.accoutinfo_class_value));

		// The avatar flow has two hops: a photo picker, then a crop screen that gets the picked
		// path.
		screen.findViewById(R.id.accoutinfo_pic_info).performClick();
		Intent picker = shadowOf(screen).getNextStartedActivity();
		File photo = File.createTempFile("head", ".jpg");
		// A few bytes in a .jpg file are enough for the upload path checked here.
		Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
		ArrayList<String> picked = new ArrayList<>();
		picked.add(photo.getPath());
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", picked));
		Intent clip = shadowOf(screen).getNextStartedActivity();
		assertEquals(photo.getPath(), clip.getStringExtra("path"));
		shadowOf(screen).receiveResult(clip, Activity.RESULT_OK, new Intent().putExtra("path", "file://" + photo.getPath()));

		// picture_url changes only once the upload answer arrives, so the test waits for it.
		waitFor(() -> UserDataManager.getInstance().getUser().picture_url.endsWith(".jpg"));
		String url = UserDataManager.getInstance().getUser().picture_url;
		assertTrue(url.contains("/upload/"));
	}

	private DetailSettingAccountinfoActivity family() throws Exception {
		DetailSettingAccountinfoActivity screen = SettingsTest.open(DetailSettingAccountinfoActivity.class);
		// The list's adapter is set once the guardian list has loaded from the server.
		waitFor(() -> list(screen).getAdapter() != null);
		return screen;
	}

	private static ListView list(DetailSettingAccountinfoActivity screen) {
		return (ListView) screen.findViewById(R.id.add_account_list);
	}

	private static List<String> names(DetailSettingAccountinfoActivity screen) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list(screen).getAdapter().getCount(); i++) {
			names.add(((GuardianBean) list(screen).getAdapter().getItem(i)).account_name);
		}
		return names;
	}

	private static NewAccountActivity fill(Intent intent, String name, String relation, String phone) {
		NewAccountActivity form = Robolectric.buildActivity(NewAccountActivity.class, intent).setup().get();
		type(form, R.id.text_edit_name, name);
		type(form, R.id.text_edit_relation, relation);
		type(form, R.id.text_edit_phone, phone);
		// Toasts are reset just before the submit, so each assertion reads the toast from this
		// submit only.
		ShadowToast.reset();
		form.findViewById(R.id.add_account_btn).performClick();
		return form;
	}

	@Test
	public void firstGuardianInvitesARelative() throws Exception {
		signIn("13900000001", "mama2024");
		DetailSettingAccountinfoActivity screen = family();
		assertEquals("[林小雨奶奶]", names(screen).toString());
		assertEquals("关系：妈妈", text(screen, R.id.role_txt));

		screen.findViewById(R.id.add_account_btn).performClick();
		Intent invite = shadowOf(screen).getNextStartedActivity();
		// isnew marks the form as an invite rather than an edit of an existing relative.
		assertTrue(invite.getBooleanExtra("isnew", false));
		NewAccountActivity form = fill(invite, "林小雨外公", "外公", "13700000009");
		waitFor(form::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// The form's result is passed back by hand; the screen then reloads, and the new relative
		// appears second.
		shadowOf(screen).receiveResult(invite, Activity.RESULT_OK, new Intent());
		waitFor(() -> names(screen).size() == 2);
		assertEquals("[林小雨奶奶, 林小雨外公]", names(screen).toString());
	}

	@Test
	public void inviteFormRefusesListedOwnAndBadNumbers() throws Exception {
		signIn("13900000001", "mama2024");
		DetailSettingAccountinfoActivity screen = family();
		screen.findViewById(R.id.add_account_btn).performClick();
		Intent invite = shadowOf(screen).getNextStartedActivity();

		// A number already on the list is refused, and the form stays open.
		assertFalse(fill(invite, "奶奶", "奶奶", "13900000003").isFinishing());
		assertEquals("账号已经邀请", ShadowToast.getTextOfLatestToast());
		fill(invite, "我", "妈妈", "13900000001");
		assertEquals("无法邀请自己", ShadowToast.getTextOfLatestToast());
		// Ten digits instead of eleven is refused as a bad number.
		fill(invite, "外公", "外公", "1370000000");
		assertEquals("电话号码错误", ShadowToast.getTextOfLatestToast());
		fill(invite, "", "外公", "13700000009");
		assertEquals("姓名不能够为空", ShadowToast.getTextOfLatestToast());
		// family() builds a fresh screen that reloads from the server, confirming that none of the
		// refused invites were added.
		assertEquals("[林小雨奶奶]", names(family()).toString());
	}

	@Test
	public void firstGuardianRenamesAndRemovesARelative() throws Exception {
		signIn("13900000001", "mama2024");
		DetailSettingAccountinfoActivity screen = family();
		list(screen).performItemClick(null, 0, 0);
		Intent edit = shadowOf(screen).getNextStartedActivity();
		NewAccountActivity form = Robolectric.buildActivity(NewAccountActivity.class, edit).setup().get();
		// Editing locks the phone field, so only the name and relation can change.
		assertFalse(form.findViewById(R.id.text_edit_phone).isEnabled());
		assertEquals("13900000003", text(form, R.id.text_edit_phone));
		type(form, R.id.text_edit_name, "小雨奶奶");
		form.findViewById(R.id.add_account_btn).performClick();
		waitFor(form::isFinishing);
		shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, new Intent());
		waitFor(() -> names(screen).contains("小雨奶奶"));

		// The long press goes through the listener directly and opens a confirm dialog whose
		// positive button removes the relative.
		list(screen).getOnItemLongClickListener().onItemLongClick(list(screen), null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> names(screen).isEmpty());
		// A freshly loaded screen shows the removal reached the server, not just the local list.
		waitFor(() -> names(family()).isEmpty());
	}

	/** Relatives the first guardian invited from another device. */
	private void invited(String... phones) throws Exception {
		for (String phone : phones) {
			// Each call sends one relative as a single-entry parents JSON array.
			String parents = "{\"parents\":[{\"account_name\":\"亲友\",\"account_no\":\"" + phone
					+ "\",\"parent_inout\":0,\"is_first\":false,\"relation\":\"亲友\",\"picture_id\":0}]}";
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/addParents").openConnection();
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				// The body is form-encoded, so the parents JSON is URL-encoded to keep its quotes
				// and braces intact.
				out.write(("first_account_id=301&student_id=1001&parents=" + URLEncoder.encode(parents, "UTF-8"))
						.getBytes(StandardCharsets.UTF_8));
			}
			// Reading the answer makes sure the server has handled the request before the test
			// moves on.
			conn.getInputStream().readAllBytes();
		}
	}

	@Test
	public void noMoreInvitesOnceTheLimitIsReached() throws Exception {
		// With the existing relative plus these two, the invite button still opens the form.
		invited("13700000001", "13700000002");
		signIn("13900000001", "mama2024");
		DetailSettingAccountinfoActivity screen = family();
		screen.findViewById(R.id.add_account_btn).performClick();
		assertTrue(shadowOf(screen).getNextStartedActivity() != null);

		// One more relative reaches the limit, so the button now only shows a toast and starts
		// nothing.
		invited("13700000003");
		DetailSettingAccountinfoActivity full = family();
		ShadowToast.reset();
		full.findViewById(R.id.add_account_btn).performClick();
		assertEquals(null, shadowOf(full).getNextStartedActivity());
		assertEquals("您当前是vip1,邀请人数已到上限", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void secondGuardianCannotInviteOrEdit() throws Exception {
		signIn("13900000001", "mama2024");
		// Clearing isfirst on the cached user makes the screens treat this account as a later
		// guardian, without any change on the server.
		UserDataManager.getInstance().getUser().isfirst = false;
		DetailSettingAccountinfoActivity screen = family();
		list(screen).performItemClick(null, 0, 0);
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		// No long-press listener is set, so relatives can't be removed either.
		assertEquals(null, list(screen).getOnItemLongClickListener());
	}
}
