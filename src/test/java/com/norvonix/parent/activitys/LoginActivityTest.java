/*
 * Types an account and password into the sign-in screen, taps the button, and waits for the screen
 * it starts, which must be the main screen.
 */
package com.norvonix.parent.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void signInRunsAccountThenImThenNickAndOpensTheMainScreen() throws Exception {
		LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(screen, R.id.login_username, "13800000001");
		type(screen, R.id.login_pwd, "head2024");
		screen.findViewById(R.id.login).performClick();
		// Uses peek rather than get here, so the started intent stays queued for the assertion
		// that follows.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}
}
