/*
 * Tests the staff pie chart: the chart's first child is drawn onto a recording canvas and its
 * slice labels are checked, by position first, then by class after that radio reloads the data.
 */
package com.norvonix.parent.report.tearcherreport;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.norvonix.parent.R;
import com.norvonix.parent.report.ReportTestBase;

import java.util.List;

import org.junit.Test;

/** The staff pie chart, by position and by class. */
public class TeacherReportTest extends ReportTestBase {

	@Test
	public void headSeesTheStaffByPositionThenByClass() throws Exception {
		ListTeacherReportActivity report = open(ListTeacherReportActivity.class);
		List<String> slices = drawn(chart(report));
		assertTrue(slices.toString(), slices.containsAll(List.of("园长 1", "班主任 2")));

		report.findViewById(R.id.radioReportType2).performClick();
		waitFor(() -> report.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		slices = drawn(chart(report));
		// Position slices must be gone, which shows the chart was replaced rather than added to.
		assertTrue(slices.toString(), slices.containsAll(List.of("小一班 1", "中一班 1")) && !slices.contains("园长 1"));
	}

	private static View chart(ListTeacherReportActivity report) {
		return ((ViewGroup) report.findViewById(R.id.chart)).getChildAt(0);
	}
}
