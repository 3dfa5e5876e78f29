/*
 * Files leave on the absence form as a teacher or the head, opening it with the isChooseClass
 * flag, picking a child in the dialog, filling type, dates and reason, and pressing the header
 * button. Success is judged by the form finishing, the toast, and the record that stored finds by
 * its reason text. The tick helpers work on whatever dialog Robolectric saw last, so they must run
 * after the tap that opens the student list.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.absence.ui.NewAbsenceActivity;
import com.norvonix.parent.model.StudentItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A teacher or the head files leave for a chosen child. */
public class LeaveForChildrenTest extends LeaveTestBase {

	/** Opens the form as the leave page's bridge does for the role. */
	static NewAbsenceActivity open(boolean chooseClass) {
		Intent intent = new Intent().setClass(BbcApplication.context, NewAbsenceActivity.class);
		intent.putExtra("isChooseClass", chooseClass);
		return Robolectric.buildActivity(NewAbsenceActivity.class, intent).setup().get();
	}

	/** Ticks the child in the open student list and confirms. */
	static void tick(String name) {
		// button1 is the dialog's positive button, so this overload confirms the choice.
		tick(name, android.R.id.button1);
	}

	/** Ticks the child in the open student list and presses the given dialog button. */
	static void tick(String name, int button) {
		// Idling first lets the tap that opens the list finish before the latest dialog is read.
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = (ListView) dialog.findViewById(R.id.checkbox_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((StudentItem) list.getAdapter().getItem(i)).student_name)) {
				// The adapter position picks the item, but the clicked view must be the on-screen
				// child, hence the offset by the first visible position; every row with that name
				// is ticked, and none if it is absent.
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
			}
		}
		// With button2, the negative button, the ticks are dropped, as the teacher test checks.
		dialog.findViewById(button).performClick();
		idle();
	}

	static void fill(NewAbsenceActivity form, String reason) {
		form.findViewById(R.id.absence_type_sick).performClick();
		// Both dates fall on the same day; with these half-day flags the form shows 1.0 day and
		// the stored record has end_condition 2.
		pickDate(form, R.id.datePicker1, "2026-12-21", false);
		pickDate(form, R.id.datePicker2, "2026-12-21", true);
		type(form, R.id.absence_content_value, reason);
	}

	@Test
	public void aTeacherFilesLeaveForAChildOfTheClass() throws Exception {
		signIn("13800000002", "teach2024");
		NewAbsenceActivity form = open(false);
		form.findViewById(R.id.absence_stu_layout).performClick();
		tick("陈天乐");
		// The label holds the chosen name followed by a space.
		assertEquals("陈天乐 ", ((TextView) form.findViewById(R.id.tv_choose_stuname)).getText().toString());
		// a child tapped and then cancelled does not replace the confirmed one
		form.findViewById(R.id.absence_stu_layout).performClick();
		tick("林小雨", android.R.id.button2);
		assertEquals("陈天乐 ", ((TextView) form.findViewById(R.id.tv_choose_stuname)).getText().toString());
		fill(form, "手足口病");
		assertEquals("请假时长：1.0天", ((TextView) form.findViewById(R.id.lave_time_long)).getText().toString());
		form.findViewById(R.id.public_head_in).performClick();
		// A successful send closes the form, so finishing is the sign the server answered.
		waitFor(form::isFinishing);
		assertEquals("请假成功", ShadowToast.getTextOfLatestToast());

		JSONObject leave = stored("USER_ABSENCE", "手足口病");
		assertEquals(1002, leave.getLong("student_id"));
		assertEquals(201, leave.getLong("teacher_id"));
		assertEquals(0, leave.getInt("type"));
		assertEquals("2026-12-21", leave.getString("end_date"));
		assertEquals(2, leave.getInt("end_condition"));
	}

	/** The head picks the class first; its children are fetched for the list. */
	@Test
	public void theHeadChoosesTheClassFirst() throws Exception {
		signIn("13800000001", "head2024");
		NewAbsenceActivity form = open(true);
		form.findViewById(R.id.absence_stu_layout).performClick();
		idle();
		// The head first sees a plain list of classes; position 1 holds the class used here.
		ListView classes = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("中一班", classes.getAdapter().getItem(1));
		classes.performItemClick(null, 1, 1);
		// The children of the chosen class are fetched before the student list dialog appears, so
		// the test waits for it.
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_listview) != null);
		tick("周可可");
		fill(form, "水痘");
		form.findViewById(R.id.public_head_in).performClick();
		waitFor(form::isFinishing);
		assertEquals(1004, stored("USER_ABSENCE", "水痘").getLong("student_id"));
	}

	/** No child chosen: nothing is sent; a child already on leave then: the server's 2002. */
	@Test
	public void aChildMustBeChosenAndNotAlreadyOnLeave() throws Exception {
		signIn("13800000002", "teach2024");
		// A leave for the same child on the same day is posted directly before the form opens, so
		// the later send meets an existing one.
		post("requestAbsence", "student_id=1001&parent_id=301&parent_name=x&begin_date=2026-12-21&end_date=2026-12-21"
				+ "&type=1&reason=r&start_condition=1&end_condition=2");
		NewAbsenceActivity form = open(false);
		fill(form, "咳嗽");
		form.findViewById(R.id.public_head_in).performClick();
		// With no child chosen the form refuses at once, without waiting on any request.
		assertEquals("请选择一个学生", ShadowToast.getTextOfLatestToast());

		form.findViewById(R.id.absence_stu_layout).performClick();
		tick("林小雨");
		form.findViewById(R.id.public_head_in).performClick();
		// This refusal comes from the server, so the test waits for the toast and then checks the
		// form stayed open.
		waitFor(() -> "该时间段内已经请过假".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertNull(stored("USER_ABSENCE", "咳嗽"));
	}
}
