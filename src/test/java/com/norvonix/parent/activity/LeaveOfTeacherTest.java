/*
 * Drives the teachers' leave screens against the test server. openList starts
 * LeaveOfTeacherActivity and waits for its first load, row and tap read and open entries, and
 * teacherAsks files leave over HTTP as another device would. Each test files leave, signs in as a
 * teacher or the head, and checks both what the screen shows and the leave stored on the server.
 * Row indexes are shifted by one because the list has a header at position 0.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.absence.model.AbsenceItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Teachers' leave: the list, a teacher's own leave, the head's confirming, revoking. */
public class LeaveOfTeacherTest extends LeaveTestBase {

	/** Opens the list as a teacher-leave push does, once its first page has come (rows, or "none"). */
	ActivityController<LeaveOfTeacherActivity> openList() throws Exception {
		Intent intent = new Intent().setClass(BbcApplication.context, LeaveOfTeacherActivity.class);
		ActivityController<LeaveOfTeacherActivity> controller = Robolectric.buildActivity(LeaveOfTeacherActivity.class, intent).setup();
		LeaveOfTeacherActivity list = controller.get();
		// The list is ready either when the wrapped adapter holds a leave or when the error layout
		// shows an empty result. Waiting on only one of these would hang in the other case.
		waitFor(() -> ((HeaderViewListAdapter) rows(list).getAdapter()).getWrappedAdapter().getCount() > 0
				|| list.findViewById(R.id.layout_info_error).getVisibility() == View.VISIBLE);
		return controller;
	}

	static ListView rows(LeaveOfTeacherActivity list) {
		return (ListView) list.findViewById(R.id.listview);
	}

	/** Row i (0 = top) as the list draws it: name and state. */
	static String row(LeaveOfTeacherActivity list, int i) {
		// Position i + 1 skips the header at 0, so row(list, 0) reads the first leave. The three
		// texts are joined with single spaces.
		View view = rows(list).getAdapter().getView(i + 1, null, rows(list));
		return ((TextView) view.findViewById(R.id.leave_item_tv_name)).getText() + " "
				+ ((TextView) view.findViewById(R.id.leave_item_tv_type)).getText() + " "
				+ ((TextView) view.findViewById(R.id.leave_item_btn)).getText();
	}

	/** Taps row i and opens the detail it starts. */
	static LeaveDetailActvity tap(LeaveOfTeacherActivity list, int i) {
		rows(list).performItemClick(null, i + 1, 0);
		// Robolectric only records the started intent, so the detail screen is built from it by
		// hand.
		Intent next = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(LeaveDetailActvity.class, next).setup().get();
	}

	void teacherAsks(long teacherId, String reason) throws Exception {
		// The dates, type 1 and the half-day conditions are fixed. Only the teacher and the reason
		// vary, and stored() later finds the entry by that reason.
		post("teacherAbsen", "teacher_id=" + teacherId + "&begin_date=2026-12-21&end_date=2026-12-22&type=1&reason="
				+ reason + "&start_condition=1&end_condition=2");
	}

	@Test
	public void aTeacherAsksForOwnLeaveFromTheList() throws Exception {
		signIn("13800000002", "teach2024");
		ActivityController<LeaveOfTeacherActivity> controller = openList();
		LeaveOfTeacherActivity list = controller.get();
		// The signed-in teacher has no leave yet, so the list shows its empty state.
		assertEquals(View.VISIBLE, list.findViewById(R.id.layout_info_error).getVisibility());
		list.findViewById(R.id.leave_btn_bottom).performClick();
		assertEquals(NewLeaveActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

		// The form is opened separately because the recorded intent is never run.
		NewLeaveActivity form = openForm();
		fill(form, 0, "2026-12-21", "2026-12-21", "体检");
		form.findViewById(R.id.public_head_in).performClick();
		waitFor(form::isFinishing);
		// The leave is stored under the signed-in teacher's id, 201, although the form never chose
		// a teacher.
		assertEquals(201, stored("TEACHER_ABSENCE", "体检").getLong("teacher_id"));

		// Pausing and resuming makes the list load again, so it picks up the new leave.
		controller.pause().resume();
		// The count includes the header position, so 3 is not the number of leaves.
		waitFor(() -> rows(list).getAdapter().getCount() == 3);
		assertEquals("李静 病假 待审核", row(list, 0));
		assertEquals(View.GONE, list.findViewById(R.id.layout_info_error).getVisibility());
	}

	@Test
	public void theHeadConfirmsATeachersLeave() throws Exception {
		teacherAsks(201, "婚假");
		teacherAsks(202, "进修");
		signIn("13800000001", "head2024");
		LeaveOfTeacherActivity list = openList().get();
		// The head gets no button for filing leave from this list.
		assertEquals(View.GONE, list.findViewById(R.id.leave_btn_bottom).getVisibility());
		// The later request, from teacher 202, is the top row, so teacher 201's leave is row 1.
		assertEquals("赵敏 事假 待审核", row(list, 0));
		assertEquals("李静 事假 待审核", row(list, 1));

		LeaveDetailActvity detail = tap(list, 1);
		android.widget.Button agree = detail.findViewById(R.id.leave_detail_btn);
		assertEquals("同意", agree.getText().toString());
		agree.performClick();
		waitFor(() -> "王丽华同意".equals(agree.getText().toString()));
		// State 1 marks the leave confirmed, and confirm_id is set to 101 by the confirmation.
		assertEquals(1, stored("TEACHER_ABSENCE", "婚假").getInt("state"));
		assertEquals(101, stored("TEACHER_ABSENCE", "婚假").getLong("confirm_id"));
	}

	/** The applicant cannot confirm own leave, and may revoke it. */
	@Test
	public void aTeacherRevokesOwnLeave() throws Exception {
		teacherAsks(201, "事假一天");
		signIn("13800000002", "teach2024");
		LeaveDetailActvity detail = tap(openList().get(), 0);
		ShadowToast.reset();
		// Tapping the main button as the applicant must send no confirmation. The toast check at
		// the end proves that nothing was shown.
		detail.findViewById(R.id.leave_detail_btn).performClick();
		detail.findViewById(R.id.leave_cancel).performClick();
		waitFor(() -> detail.findViewById(R.id.leave_cancel).getVisibility() == View.GONE);
		// State 2 marks a revoked leave, which the next test also shows.
		assertEquals(2, stored("TEACHER_ABSENCE", "事假一天").getInt("state"));
		assertEquals(View.GONE, detail.findViewById(R.id.leave_cancel).getVisibility());
		assertEquals("李静已经取消", ((TextView) detail.findViewById(R.id.leave_detail_btn)).getText().toString());
		assertEquals("李静", stored("TEACHER_ABSENCE", "事假一天").getString("cancel_user_name"));
		// no confirmation was asked for (it would have been refused: "确定失败")
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** The head revokes a teacher's waiting leave; the teacher's own list shows it cancelled too. */
	@Test
	public void theHeadRevokesATeachersLeave() throws Exception {
		teacherAsks(201, "年假");
		signIn("13800000001", "head2024");
		LeaveDetailActvity detail = tap(openList().get(), 0);
		detail.findViewById(R.id.leave_cancel).performClick();
		TextView button = detail.findViewById(R.id.leave_detail_btn);
		waitFor(() -> "王丽华已经取消".equals(button.getText().toString()));
		assertEquals(View.GONE, detail.findViewById(R.id.leave_cancel).getVisibility());
		// A newly opened list, not the one that was tapped, shows the revocation in the row's
		// state text.
		assertEquals("李静 事假 王丽华已取消", row(openList().get(), 0));

		// Signing in as the applicant shows the same state, so it is read from the stored leave.
		signIn("13800000002", "teach2024");
		assertEquals("李静 事假 王丽华已取消", row(openList().get(), 0));
	}
}
