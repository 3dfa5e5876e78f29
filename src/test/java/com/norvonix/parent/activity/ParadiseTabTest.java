/*
 * Tests the paradise tab that MainActivity shows a parent: the latest-shows list, its tiles, pull
 * to refresh and deleting an own show. zone finds the tab's fragment, names reads show titles from
 * the list, and post changes the server from outside the app. That lets a test make the list gain
 * a show or make a delete fail. Tests wait on the adapter count, since requests that finish later
 * fill the list.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.model.BabyShowItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The paradise tab of parents, its tiles and the latest shows. */
public class ParadiseTabTest extends AppTestBase {

	@Test
	public void parentPlaysAndDeletesOwnLatestShow() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13900000001", "mama2024")).setup().get();
		// Paradise is the tab a parent lands on.
		assertTrue(tab(main, "乐园").isSelected());
		View zone = zone(main).getView();
		ListView list = (ListView) zone.findViewById(R.id.latestList);
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("[小雨背古诗, 天乐讲故事, 小雨唱儿歌]", names(list).toString());

		// Position 1 is the second show. Its id, play count and author all travel to the detail
		// screen as extras.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent toPlayer = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailBabyShowActivity.class.getName(), toPlayer.getComponent().getClassName());
		assertEquals(2, toPlayer.getIntExtra("sourceActivity", -1));
		assertEquals(22, toPlayer.getLongExtra("businessId", 0));
		assertEquals(13, toPlayer.getIntExtra("playCount", 0));
		assertEquals("陈天乐", toPlayer.getStringExtra("author"));

		// someone else's show: no question
		ShadowDialog.reset();
		longClick(list, 1);
		// Long-pressing a show posted by another family opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		longClick(list, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("[天乐讲故事, 小雨唱儿歌]", names(list).toString());
		// The server holds two shows afterwards, so the delete reached it and was not only local.
		assertEquals(2, server.items("BABY_SHOW").length());
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13900000001", "mama2024")).setup().get();
		// the tab host's CALL_PHONE request
		shadowOf(main).getNextStartedActivity();
		View zone = zone(main).getView();
		// Each tile's started screen is recorded, in tile order, with its res_type, which is 0
		// when absent.
		int[] tiles = { R.id.babysong, R.id.babyPoem, R.id.babyCare, R.id.babyshow, R.id.babyTopshow, R.id.mybabyshow };
		List<String> opened = new ArrayList<>();
		for (int id : tiles) {
			zone.findViewById(id).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			opened.add(intent.getComponent().getShortClassName() + intent.getIntExtra("res_type", 0));
		}
		assertEquals("[.activity.ListParadiseResActivity1, .activity.ListParadiseResActivity5, "
				+ ".babyknowledge.TeacherCommunityActivity0, .activity.BabyRecordActivity0, "
				+ ".activity.ListTopShowActivity0, .activity.ListPersonalShowActivity0]", opened.toString());
		// a second tap at once is dropped
		zone.findViewById(R.id.babysong).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void serverRefusingTheDeleteKeepsTheShow() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13900000001", "mama2024")).setup().get();
		ListView list = (ListView) zone(main).getView().findViewById(R.id.latestList);
		waitFor(() -> list.getAdapter().getCount() == 3);
		longClick(list, 0);
		// Removing show 23 from outside before confirming makes the app's own delete fail on the
		// server.
		post("delBabyShow", "show_id=23");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		// The refused delete leaves all three shows in the list.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void selTabIndexThreeIsTheParadise() throws Exception {
		Intent intent = signIn("13900000001", "mama2024");
		// selTabIndex 3 selects the paradise tab directly.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent.putExtra("selTabIndex", 3)).setup().get();
		assertFalse(zone(main).isHidden());
	}

	@Test
	public void pullingDownBringsNewShowsAndUpKeepsTheOldOnes() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13900000001", "mama2024")).setup().get();
		View zone = zone(main).getView();
		ListView list = (ListView) zone.findViewById(R.id.latestList);
		waitFor(() -> list.getAdapter().getCount() == 3);
		// another family posts a show meanwhile
		String upload = post("uploadUrl", null);
		// The upload answer carries the new file's id as target.picture_id, which the show then
		// names as media_id.
		long mediaId = new org.json.JSONObject(upload).getJSONObject("target").getLong("picture_id");
		post("uploadBabyShow", "account_id=302&student_id=1002&media_id=" + mediaId + "&bg_img_id=0&show_name=天乐唱歌&show_type=0");

		View scroll = zone.findViewById(R.id.mainVerticalScroll);
		// Pulling down refreshes from the top, so the new show comes first.
		pull(scroll, 400);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("天乐唱歌", names(list).get(0));
		// Pulling up asks for older shows. With none left, the count stays at 4, checked once
		// refreshing has ended.
		pull(scroll, -400);
		waitFor(() -> !((com.norvonix.parent.view.xgridview.PullToRefreshScrollView) scroll).isRefreshing());
		assertEquals(4, list.getAdapter().getCount());
	}

	private static void pull(View view, int dy) {
		long t = android.os.SystemClock.uptimeMillis();
		// A downward pull starts near the top at y 10 and an upward one at y 500, so the gesture
		// moves across the view.
		int y = dy > 0 ? 10 : 500;
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 4; i++) {
			// Four moves cover dy in quarters, 10 ms apart. For dy 400 starting at y 10, the moves
			// reach 110, 210, 310 and 410, where the release at t + 50 lands.
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, 100, y + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	static MainStuZoneActivity zone(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MainStuZoneActivity) {
				return (MainStuZoneActivity) fragment;
			}
		}
		return null;
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Only BabyShowItem entries count, so entries of other kinds are skipped and the
			// names' indexes can differ from list positions.
			if (item instanceof BabyShowItem) {
				names.add(((BabyShowItem) item).showName);
			}
		}
		return names;
	}

	static void longClick(ListView list, int position) {
		// The listener is called directly with a null view and id 0, so only the position reaches
		// it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
	}

	/** Changes the server's state the way another device would: a form, or (null) a small file. */
	String post(String route, String body) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				com.norvonix.parent.common.util.Macro.getApiUrl() + route).openConnection();
		c.setDoOutput(true);
		// A null body sends a multipart upload with boundary b0: a small file named s.mp3 under
		// the field named file.
		if (body == null) {
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
			body = "--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"s.mp3\"\r\n\r\nID3\r\n--b0--\r\n";
		}
		c.getOutputStream().write(body.getBytes("UTF-8"));
		// Any answer other than 200 fails the test here.
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}
}
