/*
 * Drives the parent's baby tab inside MainActivity. openBabyTab signs the mother in, picks the 宝宝
 * tab, waits until MainStudentFragment is shown and its feed holds more than one item, then
 * measures and lays the feed out by hand. Adapter position 0 is the header, which holds the
 * child's name and a GridView of tiles found by their label; positions from 1 on are feed entries.
 * The tests check which screens the tiles, entries and record button start, switching to the
 * second child, and the attendance dot clearing after a resume.
 */
package com.norvonix.parent.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivitySwitchStudentActivity;
import com.norvonix.parent.activity.AttendanceWebViewActivity;
import com.norvonix.parent.activity.MainActivity;
import com.norvonix.parent.activity.RecordActivity;
import com.norvonix.parent.activity.TemperatureWebViewActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.student.view.PullRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The parent's baby tab, switching the child and the tiles' red dots. */
public class BabyTabTest extends AppTestBase {

	/**
	 * Kept as a field so a test can pause and resume the same activity later.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	/** Signs the parent of 林小雨 (1001) and 林小川 (1003) in and taps the baby tab. */
	private RecyclerView openBabyTab() throws Exception {
		controller = Robolectric.buildActivity(MainActivity.class, signIn("13900000001", "mama2024")).setup();
		main = controller.get();
		tab(main, "宝宝");
		// Tapping the tab only begins the switch; reading views before the fragment is shown could
		// find the wrong state.
		waitFor(() -> !baby().isHidden());
		RecyclerView feed = ((PullRecyclerView) baby().getView().findViewById(R.id.student_recyclerView)).getRefreshableView();
		// More than one item means at least one feed entry exists besides the header at position
		// 0.
		waitFor(() -> feed.getAdapter().getItemCount() > 1);
		// A RecyclerView binds view holders only during layout, so without this
		// findViewHolderForAdapterPosition would return null.
		layout(feed);
		return feed;
	}

	private Fragment baby() {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainStudentFragment) {
				return f;
			}
		}
		// Throws instead of returning null, so a missing fragment fails the test at once with a
		// clear message.
		throw new AssertionError("no baby tab");
	}

	private static void layout(View view) {
		// An exact 480 by 4000 pixel box; the large height lets the header and the entries below
		// it be bound in one layout pass.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 4000);
	}

	private static View header(RecyclerView feed) {
		// Laid out again on every call, because data that arrives later, such as a switched child,
		// can rebind the header.
		layout(feed);
		return feed.findViewHolderForAdapterPosition(0).itemView;
	}

	private static View tile(RecyclerView feed, String name) {
		GridView grid = (GridView) header(feed).findViewById(R.id.student_gridView);
		// The GridView creates its tile children only during layout, so getChildCount would
		// otherwise be 0.
		layout(grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Tiles are matched by their label text, not by index, so the lookup does not depend
			// on tile order.
			if (name.equals(((TextView) grid.getChildAt(i).findViewById(R.id.item_student_button_text)).getText().toString())) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no tile " + name);
	}

	private static void tap(RecyclerView feed, String name) {
		GridView grid = (GridView) header(feed).findViewById(R.id.student_gridView);
		View tile = tile(feed, name);
		// performItemClick needs the adapter position, which getPositionForView derives from the
		// tile's child view.
		int position = grid.getPositionForView(tile);
		grid.performItemClick(tile, position, 0);
	}

	@Test
	public void tilesFeedAndPlusOpenTheirScreens() throws Exception {
		RecyclerView feed = openBabyTab();
		View head = header(feed);
		assertEquals("林小雨", ((TextView) head.findViewById(R.id.main_head_name)).getText().toString());

		tap(feed, "宝宝考勤");
		Intent attendance = shadowOf(main).getNextStartedActivity();
		assertEquals(AttendanceWebViewActivity.class.getName(), attendance.getComponent().getClassName());
		assertEquals("宝宝考勤", attendance.getStringExtra("title"));
		assertTrue(attendance.getBooleanExtra("showhistroy", false));

		// the newest entry is the child's latest temperature reading
		View first = feed.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("体温：36.6℃", ((TextView) first.findViewById(R.id.item_temperature_value)).getText().toString());
		first.findViewById(R.id.student_recy_item).performClick();
		Intent temperature = shadowOf(main).getNextStartedActivity();
		assertEquals(TemperatureWebViewActivity.class.getName(), temperature.getComponent().getClassName());
		assertEquals("体温", temperature.getStringExtra("title"));

		baby().getView().findViewById(R.id.record_choose_fab).performClick();
		// The floating button opens a choice dialog; its view4 entry must start RecordActivity
		// with type 8 and the current child's id, 1001, as businessid.
		ShadowDialog.getLatestDialog().findViewById(R.id.view4).performClick();
		Intent record = shadowOf(main).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
		assertEquals(8, record.getIntExtra("type", 0));
		assertEquals(1001, record.getLongExtra("businessid", 0));
	}

	@Test
	public void parentSwitchesToTheOtherChild() throws Exception {
		RecyclerView feed = openBabyTab();
		header(feed).findViewById(R.id.main_head_changestudent).performClick();
		Intent toSwitch = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivitySwitchStudentActivity.class.getName(), toSwitch.getComponent().getClassName());

		ActivitySwitchStudentActivity picker = Robolectric.buildActivity(ActivitySwitchStudentActivity.class, toSwitch).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.switch_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// getView builds a fresh row for the second child, and the click runs the picker's item
		// listener at position 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		// The picker closes at once, but the switch itself finishes asynchronously, hence the
		// waits below.
		assertTrue(picker.isFinishing());
		waitFor(() -> UserDataManager.getInstance().getStudentiterm().student_id == 1003);
		waitFor(() -> "林小川".equals(((TextView) header(feed).findViewById(R.id.main_head_name)).getText().toString()));
		assertEquals("中一班", UserDataManager.getInstance().getClassiterm().class_name);
		// the new child's feed (empty) has come, so no answer of the switch outlives the test
		waitFor(() -> feed.getAdapter().getItemCount() == 1);
		// Without this, answers still in flight could arrive during the next test.
		settle();
	}

	/** Lets the answers to every tab that took the switch arrive within this test. */
	public static void settle() throws Exception {
		// Runs for a fixed 1.5 seconds and does not stop early. At 20 ms a round, that is at most
		// about 75 idles of the main looper, each running whatever UI work the network answers
		// have posted.
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	@Test
	public void attendanceDotClearsOnceOpened() throws Exception {
		RecyclerView feed = openBabyTab();
		// every dot request of the opening has been answered, so none comes after the one of the resume
		waitFor(() -> server.quietFor(300)
				&& tile(feed, "宝宝考勤").findViewById(R.id.item_student_button_dot).getVisibility() == View.VISIBLE);
		tap(feed, "宝宝考勤");
		// The started attendance screen is never actually shown, so pausing and resuming stands in
		// for returning to the tab, which triggers the dot request again.
		controller.pause().resume();
		// The cleared dot must be GONE; INVISIBLE would not pass.
		waitFor(() -> tile(feed, "宝宝考勤").findViewById(R.id.item_student_button_dot).getVisibility() == View.GONE);
	}
}
