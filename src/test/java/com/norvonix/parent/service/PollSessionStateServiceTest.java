/*
 * Checks that signing the same account in a second time ends this phone's session. After the first
 * sign-in, MainActivity starts PollSessionStateService, and the test captures that intent. It then
 * posts a second login for the same account straight to the test server and creates the service
 * from the captured intent. The service must set the stored user's account id to 0 and show a
 * dialog whose OK button opens Login.
 */
package com.norvonix.parent.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.Login;
import com.norvonix.parent.activity.MainActivity;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A sign-in of the same account elsewhere logs this one out. */
public class PollSessionStateServiceTest extends AppTestBase {

	@Test
	public void signInElsewhereForcesLogout() throws Exception {
		Intent main = signIn("13800000002", "teach2024");
		MainActivity host = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// getNextStartedService removes the intent MainActivity started from the queue, so the
		// service built below receives that same intent.
		Intent poll = shadowOf(host).getNextStartedService();
		assertEquals(PollSessionStateService.class.getName(), poll.getComponent().getClassName());

		// the same account signs in on another phone
		HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/loginUrl").openConnection();
		other.setDoOutput(true);
		try (OutputStream out = other.getOutputStream()) {
			// The form body carries the account number and the MD5 hash of the password, not the
			// plain password.
			out.write(("account_no=13800000002&password=" + Util.getMD5Str("teach2024")).getBytes("UTF-8"));
		}
		assertEquals(200, other.getResponseCode());

		// The service is created only after the second login has answered 200, so the session is
		// already taken when the service checks. Robolectric's create() runs onCreate but not
		// onStartCommand.
		Robolectric.buildService(PollSessionStateService.class, poll).create();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(0, UserDataManager.getInstance().getUser().account_id);

		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.okBtn).performClick();
		Intent relogin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Login.class.getName(), relogin.getComponent().getClassName());
	}
}
