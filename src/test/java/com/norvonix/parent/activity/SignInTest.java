/*
 * Walks the login screen through each outcome with AppTestBase.signIn, which returns the intent
 * the login screen started, or null where it started none. The role is read back from
 * UserDataManager: app type 3 for a parent, 2 for a teacher and 1 for a head, each with its own
 * loaded data. The SMS flows read the code the stub server issued through StubServer.lastSmsCode,
 * type it in and end on MainActivity. UserDataManager.clear() runs before a repeat sign-in so that
 * it starts with no cached user.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.manager.UserDataManager;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Sign-in for each role, a wrong password, the forced password change, the new-device check and forgotten passwords. */
public class SignInTest extends AppTestBase {

	@Test
	public void parentSignsInAndLandsOnTheTabHost() throws Exception {
		Intent next = signIn("13900000001", "mama2024");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		UserDataManager data = UserDataManager.getInstance();
		assertEquals(3, data.getAppType());
		assertEquals(1001, data.getStudentiterm().student_id);
		assertNotNull(data.getSchool());
		// A successful sign-in saves both the account number and the password through ShareUtil.
		assertEquals("13900000001", ShareUtil.getInstance().getString("account_no"));
		assertEquals("mama2024", ShareUtil.getInstance().getString("password"));
	}

	@Test
	public void savedCredentialsSignInByThemselves() throws Exception {
		// The credentials are saved before Login is built, so Login signs in by itself without any
		// typing.
		ShareUtil.getInstance().saveString("account_no", "13900000001");
		ShareUtil.getInstance().saveString("password", "mama2024");
		Login auto = Robolectric.buildActivity(Login.class).setup().get();
		waitFor(() -> shadowOf(auto).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void teacherSignsInWithTheClassRoster() throws Exception {
		Intent next = signIn("13800000002", "teach2024");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, UserDataManager.getInstance().getAppType());
		assertEquals(11, UserDataManager.getInstance().getClassiterm().class_id);
		// The loaded student count for a teacher is above 0 and the class id is 11.
		assertTrue(UserDataManager.getInstance().getStudentListSize() > 0);
	}

	@Test
	public void headSignsInWithAllClasses() throws Exception {
		Intent next = signIn("13800000001", "head2024");
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, UserDataManager.getInstance().getAppType());
		assertEquals(2, UserDataManager.getInstance().getClasss().size());
	}

	@Test
	public void wrongPasswordWarnsAndStays() throws Exception {
		// A wrong password starts no screen, and the account field stays enabled so the form can
		// be used again.
		assertNull(signIn("13900000001", "wrong-one"));
		assertEquals(login.getString(R.string.pwd_error), ShadowToast.getTextOfLatestToast());
		assertTrue(login.findViewById(R.id.login_user_edit).isEnabled());
	}

	@Test
	public void defaultPasswordMustBeChangedWithAnSmsCode() throws Exception {
		// A default password also returns null, but shows a dialog instead of an error.
		assertNull(signIn("13800000003", "00000003"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog click before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent change = shadowOf(login).getNextStartedActivity();
		assertEquals(FirstEditPswActivity.class.getName(), change.getComponent().getClassName());

		FirstEditPswActivity edit = Robolectric.buildActivity(FirstEditPswActivity.class, change).setup().get();
		edit.findViewById(R.id.get_validate).performClick();
		// The test waits until the stub server has recorded the issued code.
		waitFor(() -> StubServer.lastSmsCode("13800000003") != null);
		type(edit, R.id.text_edit_code, StubServer.lastSmsCode("13800000003"));
		type(edit, R.id.text_edit_new, "fresh2024");
		type(edit, R.id.text_edit_renew, "fresh2024");
		edit.findViewById(R.id.next).performClick();
		waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		// Completing the change both starts MainActivity and sets RESULT_OK for the caller.
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		UserDataManager.clear();
		assertEquals(MainActivity.class.getName(), signIn("13800000003", "fresh2024").getComponent().getClassName());
	}

	@Test
	public void newDeviceIsCheckedWithAnSmsCode() throws Exception {
		// An unrecognised device is sent to the verification screen instead of MainActivity.
		Intent check = signIn("13900000002", "baba2024");
		assertEquals(GetVerificationCodeActivity.class.getName(), check.getComponent().getClassName());

		GetVerificationCodeActivity verify = Robolectric.buildActivity(GetVerificationCodeActivity.class, check).setup().get();
		verify.findViewById(R.id.get_validate).performClick();
		// the screen has the send reply, so its toast can't come after the check's
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码已发至"));
		// Picks a code that surely differs from the issued one: 111111 if the issued code is
		// 000000, otherwise 000000.
		type(verify, R.id.text_edit_code, "000000".equals(StubServer.lastSmsCode("13900000002")) ? "111111" : "000000");
		verify.findViewById(R.id.next).performClick();
		waitFor(() -> login.getString(R.string.validate_code_error).equals(ShadowToast.getTextOfLatestToast())
				|| "验证失败".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected code starts nothing.
		assertNull(shadowOf(verify).getNextStartedActivity());

		type(verify, R.id.text_edit_code, StubServer.lastSmsCode("13900000002"));
		verify.findViewById(R.id.next).performClick();
		waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());

		UserDataManager.clear();
		// Signing in again goes straight to MainActivity, so the device now counts as checked.
		assertEquals(MainActivity.class.getName(), signIn("13900000002", "baba2024").getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
		ActivityForgetPwdActivity forget = Robolectric.buildActivity(ActivityForgetPwdActivity.class).setup().get();
		// On this screen, the field with id text_edit_new takes the account's phone number.
		type(forget, R.id.text_edit_new, "13900000001");
		forget.findViewById(R.id.get_validate).performClick();
		waitFor(() -> StubServer.lastSmsCode("13900000001") != null);
		type(forget, R.id.text_edit_code, StubServer.lastSmsCode("13900000001"));
		type(forget, R.id.text_edit_new_psd, "newmama1");
		type(forget, R.id.text_edit_new_psd_agent, "newmama1");
		forget.findViewById(R.id.next).performClick();
		waitFor(() -> forget.getString(R.string.modify_pwd_success).equals(ShadowToast.getTextOfLatestToast()));

		// After the reset, the old password no longer signs in.
		assertNull(signIn("13900000001", "mama2024"));
		// Clearing before the next sign-in means it starts with no cached user.
		UserDataManager.clear();
		assertEquals(MainActivity.class.getName(), signIn("13900000001", "newmama1").getComponent().getClassName());
	}
}
