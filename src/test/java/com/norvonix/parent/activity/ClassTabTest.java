/*
 * Covers the class tab of the tab host for parent, teacher and head accounts. openClassTab signs
 * in, builds MainActivity, and discards the phone-permission intent the host starts. It then
 * selects the class tab and returns whichever fragment is visible, keeping the activity and its
 * controller in main and host for later taps and teardown. tiles, tapTile and dotShown read a
 * grid's adapter by tile name, so the tests do not depend on tile positions. teach rewrites an
 * account record on the server through reflection before sign-in, so that one teacher can hold two
 * classes for the class-switch test.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.albumn.ClassSpaceActivity;
import com.norvonix.parent.albumn.ListClassspaceOrStudentShowActivity;
import com.norvonix.parent.course.DetailCourseActivity;
import com.norvonix.parent.homework.ListHomeWorkActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.MainButtonEntity;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.redpoint.RedData;
import com.norvonix.parent.student_class.MainStuSpaceFragment;
import com.norvonix.parent.student_list.StudentlistActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The class tab of each role, its tiles, its "+" menu and switching class. */
public class ClassTabTest extends AppTestBase {

	/**
	 * Set by openClassTab; tests read started intents from this activity.
	 */
	private MainActivity main;
	/**
	 * Kept so the switch test can destroy the first tab host while its requests are still pending.
	 */
	private ActivityController<MainActivity> host;

	/** Signs in, opens the tab host and taps the class tab; returns the tab's fragment. */
	private Fragment openClassTab(String account, String password) throws Exception {
		host = Robolectric.buildActivity(MainActivity.class, signIn(account, password)).setup();
		main = host.get();
		// the tab host's CALL_PHONE request
		shadowOf(main).getNextStartedActivity();
		assertTrue(tab(main, "班级").isSelected());
		// Fragments of unselected tabs stay added but hidden, so the visible fragment is the class
		// tab.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f;
			}
		}
		throw new AssertionError("no tab shown");
	}

	/** The tile names of a hub's grid, in order. */
	private static List<String> tiles(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each adapter item is a MainButtonEntity whose name is the tile's label.
			names.add(((MainButtonEntity) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static Intent tapTile(GridView grid, String name) {
		int position = tiles(grid).indexOf(name);
		// The tile name is used as the assertion message, so a missing tile is named in the
		// failure.
		assertTrue(name, position >= 0);
		// performItemClick is given a view built from the adapter, because the grid may not have
		// laid out that child yet.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		// The grid's context is the hosting activity, and that activity's shadow holds the started
		// intent.
		return shadowOf((Activity) grid.getContext()).getNextStartedActivity();
	}

	private static boolean dotShown(GridView grid, String name) {
		int position = tiles(grid).indexOf(name);
		// A freshly built view reflects the current dot data without waiting for the grid to
		// redraw.
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.item_student_button_dot)
				.getVisibility() == View.VISIBLE;
	}

	@Test
	public void parentSeesTheClassTilesWithNewsDotsAndOpensThem() throws Exception {
		Fragment tab = openClassTab("13900000001", "mama2024");
		assertTrue(tab instanceof MainStuSpaceFragment);
		assertEquals("小一班", ((TextView) tab.getView().findViewById(R.id.public_head_title)).getText().toString());
		GridView grid = (GridView) tab.getView().findViewById(R.id.student_class_listview);
		// A parent's class grid has six tiles.
		assertEquals(6, grid.getAdapter().getCount());
		// class 11 has a space post and a homework, the only plan is class 12's
		waitFor(() -> dotShown(grid, "班级空间"));
		// The dots arrive after the tab opens, so only the first dot is awaited and the others are
		// read once it shows.
		assertTrue(dotShown(grid, "亲子任务"));
		assertFalse(dotShown(grid, "教学计划"));

		Intent space = tapTile(grid, "班级空间");
		assertEquals(ClassSpaceActivity.class.getName(), space.getComponent().getClassName());
		assertEquals(7, space.getIntExtra("type", 0));
		assertEquals(3, space.getIntExtra("role", 0));
		assertEquals(DetailCourseActivity.class.getName(), tapTile(grid, "教学计划").getComponent().getClassName());
		assertEquals(ListHomeWorkActivity.class.getName(), tapTile(grid, "亲子任务").getComponent().getClassName());
		assertEquals(NewTeacherEvaluate.class.getName(), tapTile(grid, "评价老师").getComponent().getClassName());
		assertEquals(ListOnlineVideoActivity.class.getName(), tapTile(grid, "视频直播").getComponent().getClassName());
	}

	@Test
	public void teacherRecordsForTheClassFromThePublishMenuAndOpensTheRoster() throws Exception {
		Fragment tab = openClassTab("13800000002", "teach2024");
		assertTrue(tab instanceof MainClassSpaceFragment);
		// a single class: no switching
		assertEquals(View.GONE, tab.getView().findViewById(R.id.public_title_left).getVisibility());
		GridView grid = (GridView) tab.getView().findViewById(R.id.class_gridview);
		assertEquals(6, grid.getAdapter().getCount());

		// The "+" button opens a dialog in which view3 starts a recording for the class and view5
		// opens the baby works screen.
		tab.getView().findViewById(R.id.record_choose_fab).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view3).performClick();
		Intent record = shadowOf(main).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
		assertEquals(11, record.getLongExtra("businessid", 0));
		assertEquals(7, record.getIntExtra("businesstype", 0));
		// The latest dialog is still the publish menu, so its view5 entry is clicked without
		// opening the menu again.
		ShadowDialog.getLatestDialog().findViewById(R.id.view5).performClick();
		assertEquals(NewBabyWorksActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		Intent roster = tapTile(grid, "学生名单");
		assertEquals(StudentlistActivity.class.getName(), roster.getComponent().getClassName());
		StudentlistActivity list = Robolectric.buildActivity(StudentlistActivity.class, roster).setup().get();
		ListView students = (ListView) list.findViewById(R.id.list_student);
		assertEquals(2, students.getAdapter().getCount());
		StudentItem first = (StudentItem) students.getAdapter().getItem(0);
		// Tapping a row's album button opens that student's album, with the student id passed as
		// business_id.
		students.getAdapter().getView(0, null, students).findViewById(R.id.ll_albumn).performClick();
		Intent album = shadowOf(list).getNextStartedActivity();
		assertEquals(ListClassspaceOrStudentShowActivity.class.getName(), album.getComponent().getClassName());
		assertEquals(first.student_id, album.getLongExtra("business_id", 0));
	}

	@Test
	public void schoolWithoutOnlineVideoHasNoLiveTile() throws Exception {
		Intent toMain = signIn("13800000002", "teach2024");
		// Removing the privilege after sign-in but before the host is built makes the tab build
		// its grid without the live tile.
		UserDataManager.getInstance().getPrivilegesMap().remove("online_video");
		main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
		MainClassSpaceFragment tab = null;
		// The class tab's fragment is found by its type, without tapping the tab.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainClassSpaceFragment) {
				tab = (MainClassSpaceFragment) f;
			}
		}
		GridView grid = (GridView) tab.getView().findViewById(R.id.class_gridview);
		assertFalse(tiles(grid).contains("视频直播"));
		// Six tiles minus the live tile leaves five.
		assertEquals(5, grid.getAdapter().getCount());
	}

	@Test
	public void teacherOfTwoClassesSwitchesClass() throws Exception {
		// Classes 11 and 12 are set before sign-in so that the login answer lists both of them.
		teach(201, 11, 12);
		// the class tab of a closed tab host takes its dots that come late, and is no longer told of a switch
		Fragment closedTab = openClassTab("13800000002", "teach2024");
		// redData is private, so reflection is used to reach the first tab's dot data and observe
		// its late arrival after the host is gone.
		Field dots = MainClassSpaceFragment.class.getDeclaredField("redData");
		dots.setAccessible(true);
		RedData closedDots = (RedData) dots.get(closedTab);
		// The first host is destroyed before its dots arrive, so a late answer reaches a tab whose
		// activity no longer exists.
		host.destroy();
		waitFor(() -> !closedDots.getRedpoint().isEmpty());
		Fragment tab = openClassTab("13800000002", "teach2024");
		TextView switchClass = (TextView) tab.getView().findViewById(R.id.public_title_left);
		assertEquals(View.VISIBLE, switchClass.getVisibility());
		assertEquals("切换班级", switchClass.getText().toString());
		switchClass.performClick();
		// The switch screen is started for a result, so its intent is read from the for-result
		// queue.
		Intent toSwitch = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ActivitySwitchClassActivity.class.getName(), toSwitch.getComponent().getClassName());

		ActivitySwitchClassActivity pick = Robolectric.buildActivity(ActivitySwitchClassActivity.class, toSwitch).setup().get();
		ListView classes = (ListView) pick.findViewById(R.id.switch_listview);
		// The class list loads asynchronously, so the wait requires both classes to be in the
		// adapter.
		waitFor(() -> classes.getAdapter() != null && classes.getAdapter().getCount() == 2);
		assertEquals("中一班", ((TextView) classes.getAdapter().getView(1, null, classes)).getText().toString());
		classes.performItemClick(null, 1, 0);
		assertTrue(pick.isFinishing());

		TextView title = (TextView) tab.getView().findViewById(R.id.public_head_title);
		// The switch reloads class data in the background, and the title, class item and student
		// list are only updated once that finishes.
		waitFor(() -> "中一班".equals(title.getText().toString()));
		assertEquals(12, UserDataManager.getInstance().getClassiterm().class_id);
		List<Long> ids = new ArrayList<Long>();
		for (StudentItem s : UserDataManager.getInstance().getStudentListData().getDataList()) {
			ids.add(s.student_id);
		}
		// The student list is replaced with class 12's children, 1003 and 1004, in any order.
		assertTrue(ids.toString(), ids.size() == 2 && ids.contains(1003L) && ids.contains(1004L));
		// The progress overlay shown during the switch must be hidden again afterwards.
		assertEquals(View.GONE, tab.getView().findViewById(R.id.layout_progress).getVisibility());
		// "+" now records for the new class
		tab.getView().findViewById(R.id.record_choose_fab).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view3).performClick();
		assertEquals(12, shadowOf(main).getNextStartedActivity().getLongExtra("businessid", 0));
		// The first host's tab is no longer added to any activity.
		assertFalse(closedTab.isAdded());
	}

	@Test
	public void headPicksAClassAndUsesItsHub() throws Exception {
		Fragment tab = openClassTab("13800000001", "head2024");
		assertTrue(tab instanceof MainManaClassSpaceFragment);
		GridView cards = (GridView) tab.getView().findViewById(R.id.class_space_grudview);
		// The head sees one card for each class in the school, which is two here.
		assertEquals(2, cards.getAdapter().getCount());
		View card = cards.getAdapter().getView(1, null, cards);
		assertEquals("中一班", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
		card.findViewById(R.id.class_item).performClick();
		// Opening a class loads its students before the hub starts, so the start is awaited; by
		// then the student list holds that class's two children.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent toHub = shadowOf(main).getNextStartedActivity();
		assertEquals(MainManaClassSpaceActivity.class.getName(), toHub.getComponent().getClassName());
		assertEquals(2, UserDataManager.getInstance().getStudentListData().getDataList().size());

		MainManaClassSpaceActivity hub = Robolectric.buildActivity(MainManaClassSpaceActivity.class, toHub).setup().get();
		assertEquals("中一班", ((TextView) hub.findViewById(R.id.public_head_title)).getText().toString());
		GridView grid = (GridView) hub.findViewById(R.id.class_listview);
		// The head's class hub has five tiles, and the plan dot shows because class 12 has the
		// only plan.
		assertEquals(5, grid.getAdapter().getCount());
		waitFor(() -> dotShown(grid, "教学计划"));
		assertEquals(DetailCourseActivity.class.getName(), tapTile(grid, "教学计划").getComponent().getClassName());
		assertEquals(ListClassUsageActivity.class.getName(), tapTile(grid, "使用管理").getComponent().getClassName());

		hub.findViewById(R.id.record_choose_fab).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view3).performClick();
		Intent record = shadowOf(hub).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
		// The hub's "+" menu records for the class that was picked, 12.
		assertEquals(12, record.getLongExtra("businessid", 0));
	}

	/** Test data: gives the seed teacher more classes in the server stand-in. */
	@SuppressWarnings("unchecked")
	private void teach(long accountId, long... classIds) throws Exception {
		// The server keeps its data in a private store field, and reflection is used to reach that
		// store's accounts map.
		Field storeField = StubServer.class.getDeclaredField("store");
		storeField.setAccessible(true);
		Object store = storeField.get(server);
		Field accounts = store.getClass().getDeclaredField("accounts");
		accounts.setAccessible(true);
		// The new array replaces any class_ids the account already had, so the teacher ends up
		// with exactly the classes given.
		JSONArray ids = new JSONArray();
		for (long id : classIds) {
			ids.put(id);
		}
		((Map<Long, JSONObject>) accounts.get(store)).get(accountId).put("class_ids", ids);
	}
}
