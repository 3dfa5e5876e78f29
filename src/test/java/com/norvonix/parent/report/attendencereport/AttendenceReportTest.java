package com.norvonix.parent.report.attendencereport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.norvonix.parent.R;
import com.norvonix.parent.report.ReportTestBase;

import java.util.List;

import org.junit.Test;

/** Each class's attendance rate as bars, this month and a picked one. */
public class AttendenceReportTest extends ReportTestBase {

	@Test
	public void headSeesThisMonthsRatesThenAPickedMonths() throws Exception {
		// last September: 小一班's two children came on both school days but one, 中一班's one of two on one
		swipes(new Object[] {2, 1001, "2024-09-02 08:05:00"}, new Object[] {2, 1002, "2024-09-02 08:10:00"},
				new Object[] {2, 1003, "2024-09-02 08:12:00"}, new Object[] {2, 1001, "2024-09-03 08:02:00"});
		ListAttendenceReportActivity report = open(ListAttendenceReportActivity.class);
		List<String> bars = drawn(chart(report));
		assertTrue(bars.toString(), bars.containsAll(List.of("小一班", "中一班")));
		assertTrue(bars.toString(), !bars.contains("75"));

		pickMonth(report, 2024, 9);
		assertEquals("2024-09月考勤统计", ((android.widget.TextView) report.findViewById(R.id.public_head_title)).getText().toString());
		assertEquals(1, ((ViewGroup) report.findViewById(R.id.chart)).getChildCount());
		bars = drawn(chart(report));
		assertTrue(bars.toString(), bars.containsAll(List.of("小一班", "中一班", "75", "25")));
	}

	private static View chart(ListAttendenceReportActivity report) {
		return ((ViewGroup) report.findViewById(R.id.chart)).getChildAt(0);
	}
}
