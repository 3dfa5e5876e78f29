package com.norvonix.parent.teacher_attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** G19.5: today's clock-in and clock-out of every teacher, with the totals. */
public class TeacherAttendanceTest extends AppTestBase {

	@Test
	public void headSeesTodaysTeachersAndTheTotals() throws Exception {
		signIn("13800000001", "head2024");
		Intent intent = new Intent().setClass(BbcApplication.context, ActivityTeacherAttendance.class);
		ActivityTeacherAttendance page = Robolectric.buildActivity(ActivityTeacherAttendance.class, intent).setup().get();
		waitFor(() -> text(page, R.id.txt_all_num).equals("2"));
		assertEquals("0 0 0", text(page, R.id.txt_attendance_num) + " " + text(page, R.id.txt_late_num) + " " + text(page, R.id.txt_leave_num));
		assertEquals("考勤时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				text(page, R.id.txt_absence_time).substring(0, 15));
		ListView list = (ListView) page.findViewById(R.id.list_tea_attendance_view);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.txt_teacher_name) + " " + text(row, R.id.txt_work_state) + " " + text(row, R.id.txt_off_work_state));
		}
		assertEquals("[李静 未刷卡 未刷卡, 赵敏 未刷卡 未刷卡]", rows.toString());
	}

	private static String text(android.app.Activity page, int id) {
		return text(page.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
