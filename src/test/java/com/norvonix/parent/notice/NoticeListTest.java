/*
 * Tests for the notice list's paging and refresh, run against a server seeded with one notice.
 * They check the first page's size and order, the "查看更多" footer that loads older notices,
 * pull-to-refresh that brings in newer ones, and the toast shown when the server is down. Notices
 * are posted with publish, and pull fakes a touch drag from the top of the list.
 */
package com.norvonix.parent.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.norvonix.parent.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The notice list and its pages. */
public class NoticeListTest extends NoticeTestBase {

	@Test
	public void parentSeesNewestFirstLoadsOlderAndPullsNewer() throws Exception {
		// Sixteen published notices plus the seeded 开学通知 make seventeen, more than one page.
		for (int i = 1; i <= 16; i++) {
			publish(101, 2, "11", "通知" + i);
		}
		ListAnnounceActivity list = openList("13900000001", "mama2024");
		List<String> titles = titles(list);
		// The first page holds 15 notices, newest first, from 通知16 down to 通知2, so 通知1 and the
		// seeded notice come only with the next page.
		assertEquals(15, titles.size());
		assertEquals("通知16", titles.get(0));
		assertEquals("通知2", titles.get(14));
		assertEquals("小一班", shown(list).get(0).receivers);
		// The publish button is hidden for a parent.
		assertEquals(View.GONE, list.findViewById(R.id.public_head_in).getVisibility());

		ListView view = (ListView) list.findViewById(R.id.notice_dynamic_list);
		// the "查看更多" footer below the last row
		view.getAdapter().getView(view.getCount() - 1, null, view).performClick();
		// The footer adds the remaining two, and the seeded 开学通知 ends up last.
		waitFor(() -> titles(list).size() == 17);
		assertEquals("开学通知", titles(list).get(16));

		publish(201, 2, "11", "新通知");
		pull(view);
		waitFor(() -> titles(list).size() == 18);
		// A pull brings the newly published notice to the top, giving 18.
		assertEquals("新通知", titles(list).get(0));
	}

	@Test
	public void serverDownShowsTheNetworkError() throws Exception {
		ListAnnounceActivity list = openList("13800000002", "teach2024");
		// A teacher does see the publish button.
		assertTrue(list.findViewById(R.id.public_head_in).isShown());
		server.stop();
		pull((ListView) list.findViewById(R.id.notice_dynamic_list));
		waitFor(() -> list.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		// A failed refresh keeps the rows already shown.
		assertFalse(titles(list).isEmpty());
	}

	/** Drags the list down from its top and lets go. */
	private static void pull(ListView view) {
		// The list is scrolled to its top and the looper idled first, so the drag starts from
		// position 0.
		view.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// The pointer goes down at y 10, then moves in eight steps of 50 px to y 400, with event
		// times offset by the same amounts. It is released at y 400 after 450 ms.
		for (int y = 50; y <= 400; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 100, 400, 0));
	}
}
