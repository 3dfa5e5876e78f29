package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.absence.ui.NewAbsenceActivity;
import com.norvonix.parent.common.JavaScriptInterface;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.manager.UserDataManager;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The leave web page of the signed-in account, and its "new leave" through the JS bridge. */
public class LeaveWebTest extends LeaveTestBase {

	/** Opens the page as the child tab's leave tile does. */
	static ActivityController<ActivityWebLeave> open() {
		Intent intent = new Intent().setClass(BbcApplication.context, ActivityWebLeave.class);
		return Robolectric.buildActivity(ActivityWebLeave.class, intent).setup();
	}

	static WebView web(ActivityWebLeave screen) {
		return (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.webView1)).getChildAt(0);
	}

	/** What the page's button sends to the bridge: the argument of its adwebkit.call. */
	static String buttonCall(String url) throws Exception {
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("adwebkit\\.call\\(JSON\\.stringify\\((\\{.*?\\}\\})\\)\\)").matcher(page);
		assertTrue(page, m.find());
		return m.group(1).replace('\'', '"').replace("method:", "\"method\":").replace("param:", "\"param\":");
	}

	@Test
	public void theChildsLeavePageAsksForLeaveThroughTheApp() throws Exception {
		signIn("13900000001", "mama2024");
		ActivityController<ActivityWebLeave> controller = open();
		ActivityWebLeave screen = controller.get();
		String url = shadowOf(web(screen)).getLastLoadedUrl();
		assertEquals(Macro.absenceWebUrl + "?account_id=301&class_id=11&student_id=1001", url);

		JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(web(screen)).getJavascriptInterface("adwebkit");
		bridge.call(buttonCall(url));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewLeaveActivity.class.getName(), next.getComponent().getClassName());

		// back from the form, the page shows again with what was asked for
		controller.pause().stop().restart().start().resume();
		assertEquals(1, shadowOf(web(screen)).getReloadInvocations());
	}

	/** Staff file leave for children: a teacher for the own class, the head choosing the class first. */
	@Test
	public void staffLeavePagesOpenTheFormForChildren() throws Exception {
		signIn("13800000002", "teach2024");
		ActivityWebLeave screen = open().get();
		String url = shadowOf(web(screen)).getLastLoadedUrl();
		assertEquals(Macro.absenceWebUrl + "?account_id=201&class_id=11&student_id=0", url);
		((JavaScriptInterface) shadowOf(web(screen)).getJavascriptInterface("adwebkit")).call(buttonCall(url));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewAbsenceActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("isChooseClass", true));

		// as after a log-out: the last account's password is no longer kept for the auto-login
		ShareUtil.getInstance().deleteConfig("password");
		UserDataManager.clear();
		signIn("13800000001", "head2024");
		screen = open().get();
		url = shadowOf(web(screen)).getLastLoadedUrl();
		((JavaScriptInterface) shadowOf(web(screen)).getJavascriptInterface("adwebkit")).call(buttonCall(url));
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(NewAbsenceActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isChooseClass", false));
	}
}
