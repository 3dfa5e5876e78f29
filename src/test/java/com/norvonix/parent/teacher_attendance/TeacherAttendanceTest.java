/*
 * Seeds three card swipes for today, signs in the head account, opens ActivityTeacherAttendance
 * and reads the totals and each teacher's row straight from the views. Teacher 201 swipes at 08:10
 * and 16:00, and teacher 202 only at 09:05. That gives 2 present, 1 late and 1 leaving early, and
 * 202's clock-out time is empty with the state 未刷卡.
 */
package com.norvonix.parent.teacher_attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.report.ReportTestBase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Today's clock-in and clock-out of every teacher, with the totals (a late teacher came, late). */
public class TeacherAttendanceTest extends ReportTestBase {

	@Test
	public void headSeesTodaysTeachersAndTheTotals() throws Exception {
		// Uses today's date on this machine, so the swipes fall on the day the screen shows.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		swipes(new Object[] {1, 201, today + " 08:10:00"}, new Object[] {1, 201, today + " 16:00:00"},
				new Object[] {1, 202, today + " 09:05:00"});
		signIn("13800000001", "head2024");
		Intent intent = new Intent().setClass(BbcApplication.context, ActivityTeacherAttendance.class);
		ActivityTeacherAttendance page = Robolectric.buildActivity(ActivityTeacherAttendance.class, intent).setup().get();
		View screen = page.getWindow().getDecorView();
		// Waiting for the total of 2 ensures the server's answer has been drawn before the other
		// fields are read.
		waitFor(() -> text(screen, R.id.txt_all_num).equals("2"));
		assertEquals("2 1 1", text(screen, R.id.txt_attendance_num) + " " + text(screen, R.id.txt_late_num) + " " + text(screen, R.id.txt_leave_num));
		// The label 考勤时间： is 5 characters and the date 10, so substring(0, 15) keeps both and
		// drops whatever follows.
		assertEquals("考勤时间：" + today, text(screen, R.id.txt_absence_time).substring(0, 15));
		ListView list = (ListView) page.findViewById(R.id.list_tea_attendance_view);
		List<String> rows = new ArrayList<>();
		// Only rows already created as ListView children are read here.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.txt_teacher_name) + " " + text(row, R.id.txt_work_time) + " " + text(row, R.id.txt_work_state)
					+ " " + text(row, R.id.txt_off_work_time) + " " + text(row, R.id.txt_off_work_state));
		}
		// The double space in 赵敏's row comes from the empty clock-out time between two joining
		// spaces.
		assertEquals("[李静 08:10 正常 16:00 早退, 赵敏 09:05 迟到  未刷卡]", rows.toString());
	}
}
