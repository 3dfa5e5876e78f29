/*
 * Tests the teacher-satisfaction report and its per-teacher detail. Before each test, two parents
 * rate the same teacher through the server. Each list row is read as name, percentage and three
 * counts. detail taps the first row, builds the detail screen from the intent the list started,
 * and waits for its spinner. comments then collects the detail rows. A picked month with no
 * ratings must empty both the counts and the detail, which shows the month is carried on into the
 * detail screen.
 */
package com.norvonix.parent.report.commentsreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norvonix.parent.R;
import com.norvonix.parent.report.ReportTestBase;
import com.norvonix.parent.report.commentdetailreport.DetailTeacherCommentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Parents' satisfaction with each teacher this month or a picked one, and one teacher's comments. */
public class TeacherCommentsReportTest extends ReportTestBase {

	@Before
	public void parentsRateTheClassTeacher() throws Exception {
		// Two parents of different children rate teacher 201, one very satisfied and one
		// to-improve. This gives that teacher counts 1, 0, 1.
		post("commentTeacher", "teacher_id", "201", "type", "很满意", "content", "耐心细致", "parent_id", "301", "student_id", "1001");
		post("commentTeacher", "teacher_id", "201", "type", "待改进", "content", "回复消息慢", "parent_id", "302", "student_id", "1002");
	}

	@Test
	public void headSeesEachTeachersRatingsAndOpensOneTeachersComments() throws Exception {
		ListTeacherCommentsReportActivity report = open(ListTeacherCommentsReportActivity.class);
		// The percentage is very-satisfied over all ratings: 1 of 2 gives 50%. A teacher with no
		// ratings shows 0% and zero counts.
		assertEquals("李静 50% 1次 0次 1次, 赵敏 0% 0次 0次 0次", rows(report.findViewById(R.id.teacher_xlist)));

		DetailTeacherCommentActivity detail = detail(report);
		assertEquals("李静老师点评", text(detail.getWindow().getDecorView(), R.id.public_head_title));
		// The expected order puts the second-posted rating first.
		assertEquals("[陈天乐爸爸 待改进 回复消息慢, 林小雨妈妈 很满意 耐心细致]", comments(detail).toString());
	}

	@Test
	public void aPickedMonthTitlesTheListAndGoesOnToTheDetail() throws Exception {
		ListTeacherCommentsReportActivity report = open(ListTeacherCommentsReportActivity.class);
		// The ratings posted in the setup fall outside the picked month, so they must not count.
		pickMonth(report, 2024, 9);
		assertEquals("2024-09月老师点评", text(report.getWindow().getDecorView(), R.id.public_head_title));
		assertEquals("李静 0% 0次 0次 0次, 赵敏 0% 0次 0次 0次", rows(report.findViewById(R.id.teacher_xlist)));
		DetailTeacherCommentActivity detail = detail(report);
		// An empty list shows the detail screen loads the picked month, not the current one.
		assertEquals("[]", comments(detail).toString());
	}

	/** Taps the first teacher and starts the detail screen it asks for, once its answer has come. */
	private DetailTeacherCommentActivity detail(ListTeacherCommentsReportActivity report) throws Exception {
		ListView list = (ListView) report.findViewById(R.id.teacher_xlist);
		// Position 0 fires the list's item listener as a tap on the first teacher.
		list.performItemClick(list.getChildAt(0), 0, 0);
		// getNextStartedActivity takes the intent off the queue, so one and the same intent is
		// both checked and used to build the detail screen.
		Intent intent = shadowOf(report).getNextStartedActivity();
		assertEquals(DetailTeacherCommentActivity.class.getName(), intent.getComponent().getClassName());
		DetailTeacherCommentActivity detail = Robolectric.buildActivity(DetailTeacherCommentActivity.class, intent).setup().get();
		waitFor(() -> detail.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		return detail;
	}

	/** "parent rating comment" of each row. */
	private static List<String> comments(DetailTeacherCommentActivity detail) {
		List<String> comments = new ArrayList<>();
		ListView list = (ListView) detail.findViewById(R.id.mail_list1);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Only children that carry the satisfaction field count as comments; any other child
			// of the list is skipped.
			if (row.findViewById(R.id.manyidu) != null) {
				comments.add(text(row, R.id.item_babyshow_name) + " " + text(row, R.id.manyidu) + " " + text(row, R.id.item_babyshow_title));
			}
		}
		return comments;
	}

	/** "name satisfaction very-satisfied satisfied to-improve" of each row. */
	private static String rows(View view) {
		// The caller passes the ListView itself.
		ListView list = (ListView) view;
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(text(row, R.id.teacher_item_name) + " " + text(row, R.id.pct) + " " + text(row, R.id.number1) + " "
					+ text(row, R.id.number2) + " " + text(row, R.id.number3));
		}
		return String.join(", ", rows);
	}
}
