package com.norvonix.parent;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norvonix.parent.activity.Login;
import com.norvonix.parent.activity.MainActivity;

import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.manager.UserDataManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs each test against a fresh server stand-in on 127.0.0.1 (one port for the whole run, since
 * Macro reads the server's address once) and a fresh signed-out app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	private static final int PORT = freePort();

	static {
		System.setProperty("norvonix.server", "http://127.0.0.1:" + PORT + "/");
	}

	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(PORT);
		server.start();
		UserDataManager.clear();
		// the preferences helper keeps the first test's application context
		Field singleton = ShareUtil.class.getDeclaredField("sSingleton");
		singleton.setAccessible(true);
		singleton.set(null, null);
	}

	@After
	public void stopServer() throws Exception {
		// answers still on their way belong to this test: wait until the server has been quiet a while
		try {
			long end = System.currentTimeMillis() + 5000;
			while (System.currentTimeMillis() < end && !server.quietFor(500)) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			server.stop();
		}
	}

	/** The login screen of the last signIn. */
	protected Login login;

	/**
	 * Signs in through the login screen as a user would; returns the screen it opened (null when it
	 * stayed), once an answer has shown.
	 */
	protected Intent signIn(String account, String password) throws Exception {
		ShadowToast.reset();
		ShadowDialog.reset();
		// signed out, as the log-out screen leaves it: no saved password, so no auto sign-in races this one
		ShareUtil.getInstance().saveString("password", "");
		login = Robolectric.buildActivity(Login.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		type(login, R.id.login_user_edit, account);
		type(login, R.id.login_passwd_edit, password);
		login.findViewById(R.id.rl_login_btn).performClick();
		// a dialog or toast ends the sign-in only once the screen takes input again
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
				|| (ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null)
						&& login.findViewById(R.id.login_user_edit).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		return shadowOf(login).getNextStartedActivity();
	}

	/** Opens the tab host, which asks for CALL_PHONE, and allows the request as the user would. */
	protected static void allowCalls() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
		assertArrayEquals(new String[] { Manifest.permission.CALL_PHONE }, asked);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
	}

	/** Taps the tab host's tab of this title; returns it. */
	protected static TextView tab(Activity main, String title) {
		ViewGroup host = (ViewGroup) main.findViewById(R.id.main_tabhost);
		for (int i = 0; i < host.getChildCount(); i++) {
			TextView tab = (TextView) host.getChildAt(i);
			if (title.equals(tab.getText().toString())) {
				tab.performClick();
				return tab;
			}
		}
		throw new AssertionError("no tab " + title);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Runs the main looper (and its clock) until condition holds, while answers arrive from the server. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	private static int freePort() {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
