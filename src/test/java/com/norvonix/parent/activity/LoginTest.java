/*
 * Checks that Login refuses an empty account and then an empty password, each with its own toast,
 * without starting the login progress.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.dd.CircularProgressButton;
import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void emptyAccountOrPasswordWarnsAndSendsNothing() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// Idling lets the screen's posted startup work finish before the taps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		CircularProgressButton button = (CircularProgressButton) login.findViewById(R.id.login_login_btn);

		// With both fields empty, the account warning is shown first.
		login.findViewById(R.id.rl_login_btn).performClick();
		assertEquals(login.getString(R.string.user_null), ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.login_user_edit)).setText("13800000002");
		// Only the password is missing now.
		login.findViewById(R.id.rl_login_btn).performClick();
		assertEquals(login.getString(R.string.pwd_null), ShadowToast.getTextOfLatestToast());
		// login() shows its progress before any request; it never ran
		assertEquals(0, button.getProgress());
	}
}
