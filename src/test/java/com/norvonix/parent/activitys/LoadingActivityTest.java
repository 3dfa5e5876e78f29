/*
 * Runs the splash screen on Robolectric's paused main looper and moves virtual time forward to
 * check that the login screen starts only after about a second. It also checks that the splash
 * then finishes and that the login screen it started shows its account field and sign-in button.
 */
package com.norvonix.parent.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.Login;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoadingActivityTest extends AppTestBase {

	@Test
	public void splashOpensTheLoginScreenAfterOneSecond() {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// 900 ms is still under the delay, so no activity has started yet. The next 200 ms step
		// brings the total to 1100 ms, which is past one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Login login = Robolectric.buildActivity(Login.class, next).setup().get();
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_user_edit).getVisibility());
		assertEquals(View.VISIBLE, login.findViewById(R.id.rl_login_btn).getVisibility());
	}
}
