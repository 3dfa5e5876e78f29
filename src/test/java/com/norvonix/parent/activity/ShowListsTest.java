/*
 * Exercises the two show lists, the ranked top list and one child's timeline. Each is built with
 * Robolectric and filled asynchronously from the stub server. The tests check row order and
 * content, the extras handed to the player on a tap, and the long-press delete that appears only
 * for the signed-in parent's own child's shows. They also check the result or back navigation each
 * screen produces. Row helpers come from ParadiseTabTest, and lastRefresh and text here are also
 * used by ShowPlayerTest.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The TOP shows and a child's timeline of shows. */
public class ShowListsTest extends AppTestBase {

	@Test
	public void parentPlaysATopShowAndDeletesOwn() throws Exception {
		signIn("13900000001", "mama2024");
		ListTopShowActivity top = Robolectric.buildActivity(ListTopShowActivity.class,
				new Intent(BbcApplication.context, ListTopShowActivity.class)).setup().get();
		ListView list = (ListView) top.findViewById(R.id.top_show_list);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// most played first
		assertEquals("[天乐讲故事, 小雨唱儿歌, 小雨背古诗]", ParadiseTabTest.names(list).toString());
		// Tapping a row passes sourceActivity 1 from this list, against 0 from the timeline in the
		// next test, and businessId carries the show's id, 22 here.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent toPlayer = shadowOf(top).getNextStartedActivity();
		assertEquals(1, toPlayer.getIntExtra("sourceActivity", -1));
		assertEquals(22, toPlayer.getLongExtra("businessId", 0));

		// Resetting dialogs means the null check below sees only what the long press opened.
		ShadowDialog.reset();
		ParadiseTabTest.longClick(list, 0);
		assertNull(ShadowDialog.getLatestDialog());
		// Row 0 offered no dialog, but row 1 does. Confirming it removes that row, leaving 2 of
		// the 3.
		ParadiseTabTest.longClick(list, 1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("[天乐讲故事, 小雨背古诗]", ParadiseTabTest.names(list).toString());
		top.onBackPressed();
		// Backing out of the top list reports RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(top).getResultCode());
	}

	@Test
	public void parentSeesOwnChildsDaysPlaysNextAndDeletes() throws Exception {
		signIn("13900000001", "mama2024");
		ListPersonalShowActivity mine = Robolectric.buildActivity(ListPersonalShowActivity.class,
				new Intent(BbcApplication.context, ListPersonalShowActivity.class)).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.personal_show_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("林小雨", text(mine, R.id.name));
		assertEquals("2", text(mine, R.id.show_count));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("小雨背古诗", ((TextView) row.findViewById(R.id.show_item_label)).getText().toString());
		// Date and day are joined with a slash so that one compare covers both labels.
		assertEquals("2024-09/05", ((TextView) row.findViewById(R.id.date)).getText() + "/"
				+ ((TextView) row.findViewById(R.id.day)).getText());

		list.performItemClick(row, 0, 0);
		Intent toPlayer = shadowOf(mine).getNextStartedActivity();
		assertEquals(0, toPlayer.getIntExtra("sourceActivity", -1));
		assertEquals(23, toPlayer.getLongExtra("businessId", 0));
		// studentId 1001 is the signed-in parent's child, the same id SignInTest reads after a
		// parent signs in.
		assertEquals(1001, toPlayer.getLongExtra("studentId", 0));
		// the player's "next" gets the next show, with its own id
		mine.sendBroadcast(new Intent(DetailBabyShowActivity.PERSONAL_SHOW_CONTROL).putExtra("control", 1));
		waitFor(() -> lastRefresh() != null);
		assertEquals("小雨唱儿歌", lastRefresh().getStringExtra("curVideoName"));
		assertEquals(21, lastRefresh().getLongExtra("businessId", 0));

		// another child's timeline, opened from the player and closed again, takes none of this screen's answers
		ActivityController<ListPersonalShowActivity> other = Robolectric.buildActivity(ListPersonalShowActivity.class,
				new Intent(BbcApplication.context, ListPersonalShowActivity.class).putExtra("studentId", 1002L)).setup();
		// Waiting for the other child's name makes sure the second instance has loaded before it
		// is torn down.
		waitFor(() -> "陈天乐".equals(text(other.get(), R.id.name)));
		other.pause().stop().destroy();

		// Deleting from the parent's own timeline drops the count to 1, and the server's BABY_SHOW
		// store then holds 2 shows.
		ParadiseTabTest.longClick(list, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1".equals(text(mine, R.id.show_count)));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(2, server.items("BABY_SHOW").length());
	}

	@Test
	public void anotherChildsShowsAreOnlyWatchedAndBackGoesToTheParadise() throws Exception {
		signIn("13900000001", "mama2024");
		Intent intent = new Intent(BbcApplication.context, ListPersonalShowActivity.class)
				.putExtra("studentId", 1002L).putExtra("isBackParadise", true);
		ListPersonalShowActivity other = Robolectric.buildActivity(ListPersonalShowActivity.class, intent).setup().get();
		waitFor(() -> "陈天乐".equals(text(other, R.id.name)));
		ListView list = (ListView) other.findViewById(R.id.personal_show_list);
		waitFor(() -> list.getAdapter() != null);
		// The other child's single show gets no delete dialog on a long press.
		assertEquals(1, list.getAdapter().getCount());
		ShadowDialog.reset();
		ParadiseTabTest.longClick(list, 0);
		assertNull(ShadowDialog.getLatestDialog());

		// When isBackParadise is set, back starts MainActivity on tab index 3 with
		// FLAG_ACTIVITY_CLEAR_TOP.
		other.onBackPressed();
		Intent back = shadowOf(other).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(3, back.getIntExtra("selTabIndex", -1));
		// The flags are masked so that other flags may also be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void childWithoutShowsGetsTheEmptyMessage() throws Exception {
		signIn("13900000001", "mama2024");
		Intent intent = new Intent(BbcApplication.context, ListPersonalShowActivity.class).putExtra("studentId", 1003L);
		ListPersonalShowActivity other = Robolectric.buildActivity(ListPersonalShowActivity.class, intent).setup().get();
		ListView list = (ListView) other.findViewById(R.id.personal_show_list);
		waitFor(() -> list.getAdapter() != null);
		// Child 1003 has no shows: the count reads 0, and the list's visible empty view is the
		// layout's empty_msg view.
		assertEquals("0", text(other, R.id.show_count));
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
		assertEquals(other.findViewById(R.id.empty_msg), list.getEmptyView().findViewById(R.id.empty_msg));
	}

	/**
	 * Scans the application's sent broadcasts from newest to oldest and returns the latest
	 * SHOW_REFRESH intent, or null when none was sent.
	 */
	static Intent lastRefresh() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--) {
			if (DetailBabyShowActivity.SHOW_REFRESH.equals(sent.get(i).getAction())) {
				return sent.get(i);
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
