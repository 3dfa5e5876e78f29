/*
 * Drives the parent's leave form through inherited helpers that open it, choose a type by index,
 * pick half-day dates and type the reason. Successful sends are judged by the form finishing and
 * by the record stored under the reason text. Refusals are checked by their toasts, with no record
 * stored.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norvonix.parent.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A parent asks for the child's leave in half days, sick or personal, with a reason. */
public class LeaveFormTest extends LeaveTestBase {

	@Test
	public void aParentAsksForTheChildsLeave() throws Exception {
		signIn("13900000001", "mama2024");
		NewLeaveActivity form = openForm();
		// Type index 0 shows as sick leave; two whole days, from the first morning to the second
		// afternoon, give 2.0 days, stored as start_condition 1 and end_condition 2.
		fill(form, 0, "2026-12-21", "2026-12-22", "发烧");
		assertEquals("病假", ((TextView) form.findViewById(R.id.newleave_tv_type)).getText().toString());
		assertEquals("2026-12-22 下午", ((TextView) form.findViewById(R.id.newleave_tv_end)).getText().toString());
		assertEquals("请假时长：2.0天", ((TextView) form.findViewById(R.id.lave_time_long)).getText().toString());
		form.findViewById(R.id.public_head_in).performClick();
		waitFor(form::isFinishing);
		assertEquals("请假成功", ShadowToast.getTextOfLatestToast());

		JSONObject leave = stored("USER_ABSENCE", "发烧");
		assertEquals(1001, leave.getLong("student_id"));
		assertEquals(301, leave.getLong("parent_id"));
		assertEquals("2026-12-21", leave.getString("begin_date"));
		assertEquals(1, leave.getInt("start_condition"));
		assertEquals("2026-12-22", leave.getString("end_date"));
		assertEquals(2, leave.getInt("end_condition"));
		assertEquals(0, leave.getInt("type"));
	}

	/** The form names the first field missing and sends nothing. */
	@Test
	public void anIncompleteFormIsNotSent() throws Exception {
		signIn("13900000001", "mama2024");
		NewLeaveActivity form = openForm();
		// An empty form names the reason first; once a reason and a start date are given it asks
		// for the type, then the end time.
		form.findViewById(R.id.public_head_in).performClick();
		assertEquals("请输入请假事由!", ShadowToast.getTextOfLatestToast());
		type(form, R.id.newleave_editText, "看病");
		pickDate(form, R.id.newleave_rl_begin, "2026-12-21", false);
		form.findViewById(R.id.public_head_in).performClick();
		assertEquals("请选择请假类型!", ShadowToast.getTextOfLatestToast());
		pickType(form, 1);
		form.findViewById(R.id.public_head_in).performClick();
		assertEquals("请选择结束时间!", ShadowToast.getTextOfLatestToast());
		assertNull(stored("USER_ABSENCE", "看病"));
	}

	/** A leave that ends before it begins, by day or by half day, stays on the phone. */
	@Test
	public void aLeaveThatEndsBeforeItBeginsIsRefused() throws Exception {
		signIn("13900000001", "mama2024");
		NewLeaveActivity form = openForm();
		fill(form, 1, "2026-12-22", "2026-12-21", "回老家");
		// An end before the start leaves the duration blank after the label.
		assertEquals("请假时长：", ((TextView) form.findViewById(R.id.lave_time_long)).getText().toString());
		form.findViewById(R.id.public_head_in).performClick();
		assertEquals("结束日期小于起始日期", ShadowToast.getTextOfLatestToast());

		// Now both dates are the same day, but the start takes the later half-day flag and the end
		// the earlier one, which is also refused.
		pickDate(form, R.id.newleave_rl_begin, "2026-12-21", true);
		pickDate(form, R.id.newleave_rl_end, "2026-12-21", false);
		// Clearing the toasts makes sure the next assertion sees a new toast, not the one from the
		// first refusal.
		ShadowToast.reset();
		form.findViewById(R.id.public_head_in).performClick();
		assertEquals("结束日期小于起始日期", ShadowToast.getTextOfLatestToast());
		// Idling lets any pending work run before the test checks that nothing was stored.
		idle();
		assertNull(stored("USER_ABSENCE", "回老家"));
		assertFalse(form.isFinishing());
	}

	/** The server's 2002: the child already has leave in that time; the form stays open to change it. */
	@Test
	public void aLeaveOverlappingAnotherIsRefused() throws Exception {
		signIn("13900000001", "mama2024");
		NewLeaveActivity first = openForm();
		fill(first, 1, "2026-12-21", "2026-12-23", "探亲");
		first.findViewById(R.id.public_head_in).performClick();
		// The first leave is sent and stored; the second then starts on that leave's last day, so
		// the two overlap.
		waitFor(first::isFinishing);

		NewLeaveActivity second = openForm();
		fill(second, 0, "2026-12-23", "2026-12-24", "感冒");
		ShadowToast.reset();
		second.findViewById(R.id.public_head_in).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("请求失败,该时段内已请过假", ShadowToast.getTextOfLatestToast());
		assertFalse(second.isFinishing());
		// After the refusal the submit button is enabled again, so the parent can change the dates
		// and resend.
		assertTrue(second.findViewById(R.id.public_head_in).isEnabled());
		assertNull(stored("USER_ABSENCE", "感冒"));
	}
}
