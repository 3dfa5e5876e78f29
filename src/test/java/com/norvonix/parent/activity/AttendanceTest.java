/*
 * Covers the attendance screens for three roles, each signed in against the test server. The web
 * helper opens the web-view activity from an intent, and loaded reports the URL that its platform
 * WebView was given. Each history test checks the list URL, taps the head button, and opens the
 * month screen from the intent that tap started. The grid helper opens the sign-in grid and waits
 * until its count text is filled in, and tick clicks a cell's checkbox once the grid has laid out.
 * The sign tests compare the counts in the tab labels before and after a sign request.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.common.util.Macro;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The attendance history pages and switching between them; the head's
 * school totals, and signing a class's children or the teachers in and out by hand.
 */
public class AttendanceTest extends AppTestBase {

	/** Signs in and waits until the sign-in has fetched the school, which these screens read. */
	private void signedIn(String account, String password) throws Exception {
		signIn(account, password);
		waitFor(() -> UserDataManager.getInstance().getSchool() != null);
	}

	private static AttendanceWebViewActivity web(Intent intent) {
		// Intents captured from a tap already name their target, but bare intents built in the
		// tests do not, so setClass covers both cases.
		intent.setClass(BbcApplication.context, AttendanceWebViewActivity.class);
		return Robolectric.buildActivity(AttendanceWebViewActivity.class, intent).setup().get();
	}

	private static String loaded(AttendanceWebViewActivity screen) {
		WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) screen.findViewById(R.id.webView1)).getChildAt(0);
		return shadowOf(page).getLastLoadedUrl();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The screen the tap on view id starts, started in turn. */
	private static Intent tap(android.app.Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so each tap's intent
		// can be read only once.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void parentSeesTheChildsDaysAndSwitchesToTheMonth() throws Exception {
		signedIn("13900000001", "mama2024");
		// as the baby tab's attendance tile opens it
		AttendanceWebViewActivity days = web(new Intent().putExtra("showhistroy", true).putExtra("title", "考勤"));
		// With no teacherId or studentId extra, the list is requested for the signed-in parent's
		// child, id 1001 in the seeded data.
		assertEquals(Macro.getApiUrl() + "phone/get_attendance_list?id=1001&type=1", loaded(days));
		assertEquals("考勤", text(days, R.id.public_head_title));
		assertEquals("历史记录", text(days, R.id.public_head_in));

		// The month screen is built from the intent the history button starts, so the id and type
		// it loads come from extras passed on by the days screen.
		AttendanceWebViewActivity month = web(tap(days, R.id.public_head_in));
		assertEquals(Macro.getApiUrl() + "phone/get_attendance_month?id=1001&type=4", loaded(month));
		assertEquals("历史记录", text(month, R.id.public_head_title));
		// The month screen hides the head button, so there is no further history page to reach
		// from it.
		assertEquals(View.GONE, month.findViewById(R.id.public_head_in).getVisibility());
	}

	/** The history page keeps the teacher it was opened for, not the signed-in head. */
	@Test
	public void headSwitchesATeachersDaysToThatTeachersMonth() throws Exception {
		signedIn("13800000001", "head2024");
		// With a teacherId extra, the days screen loads teacher 201 with type 0, and the month
		// screen keeps id 201 with type 1 instead of using the head's own id.
		AttendanceWebViewActivity days = web(new Intent().putExtra("showhistroy", true).putExtra("teacherId", 201L)
				.putExtra("title", "教师考勤"));
		assertEquals(Macro.getApiUrl() + "phone/get_attendance_list?id=201&type=0", loaded(days));
		AttendanceWebViewActivity month = web(tap(days, R.id.public_head_in));
		assertEquals(Macro.getApiUrl() + "phone/get_attendance_month?id=201&type=1", loaded(month));
	}

	/** Staff on a child's days page contact the child's guardians instead. */
	@Test
	public void staffOpenAChildsGuardians() throws Exception {
		signedIn("13800000002", "teach2024");
		AttendanceWebViewActivity days = web(new Intent().putExtra("showhistroy", true).putExtra("studentId", 1002L));
		assertEquals(Macro.getApiUrl() + "phone/get_attendance_list?id=1002&type=1", loaded(days));
		// For staff, the head button on a child's days page becomes a guardian contact button
		// rather than history.
		assertEquals("联系家长", text(days, R.id.public_head_in));
		Intent guardians = tap(days, R.id.public_head_in);
		assertEquals(ListContactStinglPearent.class.getName(), guardians.getComponent().getClassName());
		// The guardian list receives the same studentId that the days screen was opened with.
		assertEquals(1002L, guardians.getLongExtra("studentId", -1));
	}

	private StudentOrTeacherAttendanceActivity grid(Intent intent) throws Exception {
		intent.setClass(BbcApplication.context, StudentOrTeacherAttendanceActivity.class);
		StudentOrTeacherAttendanceActivity screen = Robolectric.buildActivity(StudentOrTeacherAttendanceActivity.class, intent)
				.setup().get();
		// The count label is only filled once the roster answer has arrived, so waiting for its 数：
		// text means the adapter is loaded before any cell is ticked.
		waitFor(() -> text(screen, R.id.stu_tea_attendance_textview_count).contains("数："));
		return screen;
	}

	/** Ticks cell i of the grid's current tab. */
	private static void tick(StudentOrTeacherAttendanceActivity screen, int i) {
		// Draining the main looper lets the GridView create its child views; before layout,
		// getChildAt returns null.
		shadowOf(Looper.getMainLooper()).idle();
		((GridView) screen.findViewById(R.id.grid_view)).getChildAt(i).findViewById(R.id.item_photo_checkbox).performClick();
	}

	@Test
	public void headSignsAChildOfAClassIn() throws Exception {
		signedIn("13800000001", "head2024");
		SchoolAllStudentAttendance school = Robolectric.buildActivity(SchoolAllStudentAttendance.class,
				new Intent(BbcApplication.context, SchoolAllStudentAttendance.class)).setup().get();
		// The head's school totals come from the server: 4 children in all, of whom 2 are in, 1 is
		// not yet in and 1 has left.
		waitFor(() -> text(school, R.id.class_num).equals("总人数:4"));
		assertEquals("已入园:2", text(school, R.id.going_school));
		assertEquals("未入园:1", text(school, R.id.not_goschool));
		assertEquals("已出园:1", text(school, R.id.get_out_school));
		android.widget.ListView classes = (android.widget.ListView) school.findViewById(R.id.listview);
		assertEquals(2, classes.getAdapter().getCount());
		// The first class row starts the grid with classid 11, and that intent is then opened by
		// the grid helper.
		classes.performItemClick(null, 0, 0);
		Intent next = shadowOf(school).getNextStartedActivity();
		assertEquals(11L, next.getLongExtra("classid", -1));

		StudentOrTeacherAttendanceActivity screen = grid(next);
		assertEquals("小一班", text(screen, R.id.stu_tea_attendance_textview_class));
		assertEquals("未入园(1)", text(screen, R.id.radio_left));
		assertEquals("已入园(1)", text(screen, R.id.radio_center));
		// Ticking the class's only not-yet-in child sets the selected count to 1 and changes the
		// sign button to the arrival action.
		tick(screen, 0);
		assertEquals("1", text(screen, R.id.stu_tea_attendance_textview_selectCount));
		assertEquals("入园", text(screen, R.id.stu_tea_attendance_btn_sign));
		screen.findViewById(R.id.stu_tea_attendance_btn_sign).performClick();
		// After the sign answer, the child moves from the left tab's count to the centre tab's, so
		// 1 and 1 become 0 and 2.
		waitFor(() -> "已入园(2)".equals(text(screen, R.id.radio_center)));
		assertEquals("未入园(0)", text(screen, R.id.radio_left));
	}

	@Test
	public void headSignsAllTeachersInAndOpensTheirHistory() throws Exception {
		signedIn("13800000001", "head2024");
		// An intent with no classid opens the grid for the school's teachers instead of a class.
		StudentOrTeacherAttendanceActivity screen = grid(new Intent());
		assertEquals("教师数：2", text(screen, R.id.stu_tea_attendance_textview_count));
		assertEquals("未上班(2)", text(screen, R.id.radio_left));
		((android.widget.CheckBox) screen.findViewById(R.id.stu_tea_attendance_checkBox)).setChecked(true);
		assertEquals("2", text(screen, R.id.stu_tea_attendance_textview_selectCount));
		screen.findViewById(R.id.stu_tea_attendance_btn_sign).performClick();
		waitFor(() -> "上班(2)".equals(text(screen, R.id.radio_center)));

		AttendanceWebViewActivity history = web(tap(screen, R.id.public_head_in));
		assertEquals(Macro.getApiUrl() + "phone/get_attendance_month?id=1&type=5", loaded(history));
	}

	/** Nothing ticked: told, and nothing sent; a failed sign is told and the overlay goes. */
	@Test
	public void signNeedsATickAndAnAnswer() throws Exception {
		signedIn("13800000001", "head2024");
		StudentOrTeacherAttendanceActivity screen = grid(new Intent().putExtra("classid", 12L).putExtra("name", "中一班"));
		screen.findViewById(R.id.stu_tea_attendance_btn_sign).performClick();
		// The toast is checked at once, without waiting, because the refusal happens before any
		// request is made.
		assertEquals("您还未选择任何学生，请选择学生", ShadowToast.getTextOfLatestToast());

		// The right tab lists children who have already left, and ticking one turns the button
		// into the restore action.
		screen.findViewById(R.id.radio_right).performClick();
		tick(screen, 0);
		assertEquals("恢复在园", text(screen, R.id.stu_tea_attendance_btn_sign));
		// Stopping the server makes the sign request fail, which exercises the error path.
		server.stop();
		screen.findViewById(R.id.stu_tea_attendance_btn_sign).performClick();
		waitFor(() -> "签入/签出失败!".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the progress overlay must be hidden again, and the left count stays at
		// 1 because nothing changed.
		assertEquals(View.GONE, screen.findViewById(R.id.layout_progress).getVisibility());
		assertEquals("已出园(1)", text(screen, R.id.radio_right));
	}
}
