/*
 * Checks the system announcement block on the message screen. When the screen is opened with the
 * new-announcement flag, it shows the latest title and a dot. Tapping the block opens the
 * announcement list, and coming back hides the dot. Tapping a list row opens that announcement as
 * a shareable web page. When the request fails, the block has nothing to open.
 */
package com.norvonix.parent.activity.imactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The latest system announcement on the message screen, the list of them, and one opened as a web page. */
public class SystemAnnounceTest extends ImTestBase {

	@Test
	public void theLatestAnnouncementLeadsToTheListAndItsPage() throws Exception {
		signInAs("13900000001", "mama2024");
		ActivityController<ImConversationActivity> controller = Robolectric.buildActivity(ImConversationActivity.class,
				new Intent(BbcApplication.context, ImConversationActivity.class).putExtra("hasNewSystemAnnounce", true)).setup();
		ImConversationActivity conversations = controller.get();
		TextView latest = (TextView) conversations.findViewById(R.id.message_System_content);
		waitFor(() -> "新版本上线".equals(latest.getText().toString()));
		View dot = conversations.findViewById(R.id.message_System_dot);
		assertEquals(View.VISIBLE, dot.getVisibility());

		conversations.findViewById(R.id.message_System_layout).performClick();
		Intent opened = shadowOf(conversations).getNextStartedActivity();
		// Pausing and resuming stands in for returning from the list, which is when the dot is
		// expected to go.
		controller.pause().resume();
		assertEquals(View.GONE, dot.getVisibility());

		SystemAnnounceActivity announcements = start(SystemAnnounceActivity.class, opened);
		ListView list = (ListView) announcements.findViewById(R.id.systemMessage_listview);
		// Two announcements are listed, newest first.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(rows(list).get(0), rows(list).get(0).contains("新版本上线"));
		assertTrue(rows(list).get(1), rows(list).get(1).contains("暑期维护通知"));

		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(announcements).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getBooleanExtra("isShare", false));
		// the tapped (newest) announcement's page
		assertTrue(page.getStringExtra("url"), page.getStringExtra("url").endsWith("/announce/3"));
	}

	@Test
	public void withoutAnAnswerThereIsNothingToOpen() throws Exception {
		signInAs("13900000001", "mama2024");
		// With the server stopped, the announcement request fails and raises its own toast.
		server.stop();
		ImConversationActivity conversations = start(ImConversationActivity.class, new Intent());
		waitFor(() -> "请求系统通知失败".equals(ShadowToast.getTextOfLatestToast()));

		conversations.findViewById(R.id.message_System_layout).performClick();
		// With no loaded announcement, tapping gives a toast and opens nothing.
		assertEquals("暂无系统通知", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(conversations).getNextStartedActivity());
	}
}
