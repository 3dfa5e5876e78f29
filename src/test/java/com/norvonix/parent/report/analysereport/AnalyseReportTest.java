/*
 * Tests the head's monthly usage report. A student comment is posted to the test server as another
 * phone would send it. The screen is opened through the base class, and its ranked rows are read
 * back as "rank name total" strings. The class tab is checked first. Clicking the teacher-sort
 * radio reloads the list, and each test waits for the spinner to hide before reading again. A
 * picked month must hold on both tabs. A stopped server must give an error toast and an empty
 * adapter.
 */
package com.norvonix.parent.report.analysereport;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvonix.parent.R;
import com.norvonix.parent.report.ReportTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The month's use of the app, ranked by class or by teacher, each with its details. */
public class AnalyseReportTest extends ReportTestBase {

	@Test
	public void headSeesTheMonthsUseByClassAndByTeacherAndOpensTheDetails() throws Exception {
		// One comment from teacher 201 in class 11 ranks that class first with total 1, and the
		// other class stays at 0.
		post("commentStudentUrl", "title", "今日表现", "content", "午睡很安静", "class_id", "11", "student_id", "1001", "teacher_id", "201");
		ListAnalyseReportActivity report = open(ListAnalyseReportActivity.class);
		assertEquals("1 小一班 1, 2 中一班 0", rows(report));
		View first = row(report, 0);
		View details = first.findViewById(R.id.analyse_rigid_list);
		// Tapping the row line expands the details list, whose first child shows one category with
		// count 1. Tapping the image then collapses the same view.
		first.findViewById(R.id.layout_analyse_line).performClick();
		assertEquals(View.VISIBLE, details.getVisibility());
		assertEquals("宝宝点评", text(((ViewGroup) details).getChildAt(0), R.id.item_reply_name));
		assertEquals("1", text(((ViewGroup) details).getChildAt(0), R.id.item_reply_time));
		first.findViewById(R.id.analyse_image).performClick();
		assertEquals(View.GONE, details.getVisibility());

		report.findViewById(R.id.radioTeacherSort).performClick();
		// The tab switch starts a new load, so rows are read only after the spinner hides; reading
		// earlier would still see the class rows.
		waitFor(() -> report.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		assertEquals("1 李静 1, 2 赵敏 0", rows(report));
	}

	@Test
	public void aPickedMonthStaysForTheOtherTab() throws Exception {
		post("commentStudentUrl", "title", "今日表现", "content", "午睡很安静", "class_id", "11", "student_id", "1001", "teacher_id", "201");
		ListAnalyseReportActivity report = open(ListAnalyseReportActivity.class);
		// A past month holds none of the comment posted now, so every total must read 0.
		pickMonth(report, 2023, 6);
		assertEquals("2023-06月数据统计", text(report.getWindow().getDecorView(), R.id.analyse_name));
		assertEquals("1 小一班 0, 2 中一班 0", rows(report));
		// the row that showed this month's details shows the picked month's: none
		row(report, 0).findViewById(R.id.layout_analyse_line).performClick();
		// No children in the expanded details shows the row's details also come from the picked
		// month.
		assertEquals(0, ((ViewGroup) row(report, 0).findViewById(R.id.analyse_rigid_list)).getChildCount());
		// The tab switch must keep the picked month, so the teacher totals read 0 as well.
		report.findViewById(R.id.radioTeacherSort).performClick();
		waitFor(() -> report.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		assertEquals("1 李静 0, 2 赵敏 0", rows(report));
	}

	@Test
	public void aFailedLoadSaysSoAndStopsTheSpinner() throws Exception {
		signIn("13800000001", "head2024");
		// The server stops after sign-in, so the screen's first request fails. Toasts are reset so
		// the latest toast can only be this screen's.
		server.stop();
		ShadowToast.reset();
		// The screen is built here rather than through open, because open would sign in again
		// against the stopped server.
		ListAnalyseReportActivity report = org.robolectric.Robolectric.buildActivity(ListAnalyseReportActivity.class).setup().get();
		waitFor(() -> report.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		assertEquals("网络错误，请稍后再试", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) report.findViewById(R.id.analyse_list1)).getAdapter().getCount());
	}

	private static View row(ListAnalyseReportActivity report, int position) {
		// Each list child wraps its row in item_babyshow_showview. getChildAt only reaches rows
		// that are laid out.
		return ((ListView) report.findViewById(R.id.analyse_list1)).getChildAt(position).findViewById(R.id.item_babyshow_showview);
	}

	/** "rank name total" of each row. */
	private static String rows(ListAnalyseReportActivity report) {
		ListView list = (ListView) report.findViewById(R.id.analyse_list1);
		List<String> rows = new ArrayList<>();
		// The loop walks laid-out children, not adapter items, which is enough while both rows fit
		// on screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = row(report, i);
			rows.add(text(row, R.id.analyse_number) + " " + text(row, R.id.analyse_name) + " " + text(row, R.id.analyse_total));
		}
		return String.join(", ", rows);
	}
}
