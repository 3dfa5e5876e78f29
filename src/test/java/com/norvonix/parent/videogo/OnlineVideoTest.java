/*
 * Checks the online camera list and the player against a server time fixed per test through the
 * stubserver.time system property. openList signs in, starts ListOnlineVideoActivity and waits for
 * its expandable adapter; tapChild expands a group and clicks a child at its flat position. Inside
 * the allowed hours, the teacher gets EZRealPlayActivity with that group's cameras. The parent is
 * refused with a toast outside them, the head is let through at 22:00, and a stopped server makes
 * the time check fail with a toast.
 */
package com.norvonix.parent.videogo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ListOnlineVideoActivity;
import com.norvonix.parent.model.OlVideoItem;
import com.norvonix.parent.videogo.ui.realplay.EZRealPlayActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The cameras by group, their allowed hours against the server time, and the player. */
public class OnlineVideoTest extends AppTestBase {

	@After
	public void realTime() {
		// Cleared after every test so a fixed time never leaks into a later test, such as
		// noServerTimeNoPlayer, which sets none.
		System.clearProperty("stubserver.time");
	}

	@Test
	public void teacherOpensACameraInsideItsHours() throws Exception {
		System.setProperty("stubserver.time", "2024-09-10 10:15:00");
		ListOnlineVideoActivity list = openList("13800000002", "teach2024");
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.olvideo_list);
		ExpandableListAdapter adapter = view.getExpandableListAdapter();
		// the class's cameras and the school's, the ungrouped ones last
		assertEquals("[公共区域, 小一班, 未分组]", groups(adapter).toString());
		tapChild(view, 1, 0);
		// The player starts only after an asynchronous step, so peek polls without consuming the
		// intent that getNextStartedActivity then takes.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent toPlay = shadowOf(list).getNextStartedActivity();
		List<String> open = new ArrayList<>();
		// The intent carries the whole group as a serialized list plus the tapped camera's index,
		// which is 0 for the group's first child.
		for (OlVideoItem item : (ArrayList<OlVideoItem>) toPlay.getSerializableExtra("list")) {
			open.add(item.getVideoName());
		}
		assertEquals("[小一班教室, 操场]", open.toString());
		assertEquals(0, toPlay.getIntExtra("position", -1));

		// Built from the captured intent, so the player gets the same list and position.
		EZRealPlayActivity player = Robolectric.buildActivity(EZRealPlayActivity.class, toPlay).setup().get();
		TextView title = (TextView) player.findViewById(R.id.public_head_title);
		assertEquals("小一班教室", title.getText().toString());
		// No camera is reachable in the test run, yet next and previous must still step through
		// the list.
		assertEquals("无法连接摄像头", ((TextView) player.findViewById(R.id.realplay_status)).getText().toString());
		// Next moves from index 0 to 1 (操场), then wraps from the last index back to 0; previous
		// from 0 wraps to 1.
		player.findViewById(R.id.realplay_next).performClick();
		assertEquals("操场", title.getText().toString());
		player.findViewById(R.id.realplay_next).performClick();
		assertEquals("小一班教室", title.getText().toString());
		player.findViewById(R.id.realplay_prev).performClick();
		assertEquals("操场", title.getText().toString());
	}

	@Test
	public void outsideItsHoursACameraStaysShut() throws Exception {
		System.setProperty("stubserver.time", "2024-09-10 10:15:00");
		ListOnlineVideoActivity list = openList("13900000001", "mama2024");
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.olvideo_list);
		tapChild(view, 0, 0);
		waitFor(() -> "当前时段不开放在线视频".equals(ShadowToast.getTextOfLatestToast()));
		// Null means the refusal queued no activity start at all.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void headIsNotHeldToTheHours() throws Exception {
		System.setProperty("stubserver.time", "2024-09-10 22:00:00");
		ListOnlineVideoActivity list = openList("13800000001", "head2024");
		ExpandableListView view = (ExpandableListView) list.findViewById(R.id.olvideo_list);
		tapChild(view, 0, 0);
		Intent toPlay = shadowOf(list).getNextStartedActivity();
		// The head's intent carries a single camera under item rather than the list; group 0,
		// child 0 is 大门.
		assertEquals("大门", ((OlVideoItem) toPlay.getSerializableExtra("item")).getVideoName());
	}

	@Test
	public void noServerTimeNoPlayer() throws Exception {
		ListOnlineVideoActivity list = openList("13800000002", "teach2024");
		// The server is stopped only after the list has loaded, so only the request made on tap
		// can fail.
		server.stop();
		tapChild((ExpandableListView) list.findViewById(R.id.olvideo_list), 0, 0);
		waitFor(() -> "网络时间获取有误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	private ListOnlineVideoActivity openList(String account, String password) throws Exception {
		signIn(account, password);
		ListOnlineVideoActivity list = Robolectric.buildActivity(ListOnlineVideoActivity.class,
				new Intent(BbcApplication.context, ListOnlineVideoActivity.class)).setup().get();
		waitFor(() -> ((ExpandableListView) list.findViewById(R.id.olvideo_list)).getExpandableListAdapter() != null);
		return list;
	}

	private static List<String> groups(ExpandableListAdapter adapter) {
		List<String> groups = new ArrayList<>();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			groups.add((String) adapter.getGroup(i));
		}
		return groups;
	}

	/** Opens the group and taps its child row as the list shows it. */
	private static void tapChild(ExpandableListView view, int group, int child) {
		view.expandGroup(group);
		// The flat position counts group headers and expanded children, which is what
		// performItemClick expects. expandGroup must come first, or the child has no flat
		// position.
		int flat = view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		view.performItemClick(null, flat, 0);
	}
}
