/*
 * Exercises the class teaching-plan screens in Robolectric, checking both what the screens show
 * and what the server stores under CLASS_PLAN. Helpers play the user's part: sheet opens the
 * floating button's menu, pickDate and pickTime drive the system pickers, and addLesson runs a
 * whole NewSubCourseActivity. Because Robolectric does not pass results between activities by
 * itself, each result is handed back with receiveResult. The tests cover a text plan by weekday,
 * the form's checks in order, a plan the server refuses, and a picture plan shown through the
 * image pager. They also cover the history list and who may delete from it.
 */
package com.norvonix.parent.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.ImagePagerActivity;
import com.norvonix.parent.activity.NewCourseActivity;
import com.norvonix.parent.activity.NewSubCourseActivity;
import com.norvonix.parent.homework.HomeworkTestBase;
import com.norvonix.parent.manager.UserDataManager;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The latest plan, the history and deleting, a text plan by weekday and a picture plan. */
public class TeachingPlanTest extends HomeworkTestBase {

	@Test
	public void teacherBuildsATextPlanByWeekdayAndTheClassSeesIt() throws Exception {
		// A teacher with no plan yet sees "暂无计划" as the title.
		DetailCourseActivity detail = open("13800000002", "teach2024", DetailCourseActivity.class, new Intent());
		assertEquals("暂无计划", text(detail, R.id.cook_title));
		ShadowActivity.IntentForResult edit = sheet(detail, "文字编辑");
		assertEquals(NewCourseActivity.class.getName(), edit.intent.getComponent().getClassName());

		NewCourseActivity page = start(NewCourseActivity.class, edit.intent);
		// Months are given 1-based and pickDate subtracts one, so 9 means September.
		pickDate(page, R.id.select_date1, 2024, 9, 9);
		pickDate(page, R.id.select_date2, 2024, 9, 13);
		// imageView1 and imageView5 are the add icons whose lessons land under 星期一 and 星期五, as the
		// stored content below shows.
		addLesson(page, R.id.imageView1, 9, 0, 9, 30, "唱儿歌");
		addLesson(page, R.id.imageView5, 15, 0, 15, 30, "户外游戏");
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		JSONObject plan = last("CLASS_PLAN");
		assertEquals(11, plan.getLong("class_id"));
		assertEquals("2024-09-09", plan.getString("begin_date"));
		assertEquals("2024-09-13", plan.getString("end_date"));
		// Only days holding lessons appear. Each lesson keeps its times as desc in the form
		// "HH:mm-HH:mm" and its text as value.
		assertEquals("{\"content\":[{\"day\":\"星期一\",\"details\":[{\"desc\":\"09:00-09:30\",\"value\":\"唱儿歌\"}]},"
				+ "{\"day\":\"星期五\",\"details\":[{\"desc\":\"15:00-15:30\",\"value\":\"户外游戏\"}]}]}",
				plan.getString("content"));

		// The detail is expected to reload only after the edit's result is handed back under the
		// same request intent.
		shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> "教学计划周期：2024-09-09--2024-09-13".equals(text(detail, R.id.cook_title)));
		// rows carries the last shown day onto each lesson, giving "day times text" per row.
		assertEquals("[星期一 09:00-09:30 唱儿歌, 星期五 15:00-15:30 户外游戏]", rows(detail));

		// A second account signing in sees the same plan but no floating button, so it cannot add
		// plans.
		DetailCourseActivity parent = open("13900000001", "mama2024", DetailCourseActivity.class, new Intent());
		waitFor(() -> "教学计划周期：2024-09-09--2024-09-13".equals(text(parent, R.id.cook_title)));
		assertEquals(View.GONE, parent.findViewById(R.id.detail_program_fab).getVisibility());
	}

	@Test
	public void aPlanNeedsItsDatesInOrderAndALesson() throws Exception {
		// Each save stops at the first failing check: start date, then end date, then their order,
		// then at least one lesson; nothing is sent before all pass.
		NewCourseActivity page = open("13800000002", "teach2024", NewCourseActivity.class, new Intent());
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals("请选择开始日期", ShadowToast.getTextOfLatestToast());
		pickDate(page, R.id.select_date1, 2024, 9, 13);
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals("请选择结束日期", ShadowToast.getTextOfLatestToast());
		// An end date of the 9th after a start of the 13th triggers the order check.
		pickDate(page, R.id.select_date2, 2024, 9, 9);
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals("开始时间大于结束时间，请重新设置", ShadowToast.getTextOfLatestToast());
		// Moving the start back to the 9th clears the order check, leaving only the missing
		// lesson.
		pickDate(page, R.id.select_date1, 2024, 9, 9);
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals("请填写课程内容", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
	}

	@Test
	public void aLessonEndsAfterItBegins() throws Exception {
		NewSubCourseActivity lesson = open("13800000002", "teach2024", NewSubCourseActivity.class,
				new Intent().putExtra("add", 2));
		// A 10:00 begin with a 9:00 end is refused at once in the picker step, and the end field
		// is left empty.
		pickTime(lesson, R.id.begin_time_value, 10, 0);
		pickTime(lesson, R.id.end_time_value, 9, 0);
		assertEquals("开始时间大于结束时间，请重新设置", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(lesson, R.id.end_time_value));
		lesson.findViewById(R.id.publish_courese).performClick();
		// With no content typed, publishing is refused and the screen stays open.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		assertFalse(lesson.isFinishing());
	}

	@Test
	public void aRefusedPlanStaysOpen() throws Exception {
		NewCourseActivity page = open("13800000002", "teach2024", NewCourseActivity.class, new Intent());
		// the class picked on the class tab is one this teacher does not teach
		UserDataManager.getInstance().getClassiterm().class_id = 12;
		pickDate(page, R.id.select_date1, 2024, 9, 9);
		pickDate(page, R.id.select_date2, 2024, 9, 13);
		addLesson(page, R.id.imageView1, 9, 0, 9, 30, "唱儿歌");
		page.findViewById(R.id.public_head_in).performClick();
		// The refusal is awaited with waitFor rather than checked at once.
		waitFor(() -> page.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		// After the refused send, the store must still hold exactly one CLASS_PLAN item.
		assertEquals(1, server.items("CLASS_PLAN").length());
	}

	@Test
	public void teacherPostsAPicturePlan() throws Exception {
		DetailCourseActivity detail = open("13800000002", "teach2024", DetailCourseActivity.class, new Intent());
		ShadowActivity.IntentForResult send = sheet(detail, "发送图片");
		NewCoursePicActivity page = start(NewCoursePicActivity.class, send.intent);
		pickDate(page, R.id.select_date1, 2024, 9, 16);
		pickDate(page, R.id.select_date2, 2024, 9, 20);
		page.findViewById(R.id.public_head_in).performClick();
		// Dates alone are not enough for a picture plan; without a picture the send is refused.
		assertEquals("请上传您的课表", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.imageview_add).performClick();
		ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
		ArrayList<String> picked = new ArrayList<>();
		picked.add(image(page, "plan.jpg"));
		shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
		// After the picker answers, the picture preview becomes visible.
		assertEquals(View.VISIBLE, page.findViewById(R.id.rl_new_cours_pic).getVisibility());
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(page::isFinishing);
		JSONObject plan = last("CLASS_PLAN");
		assertEquals("2024-09-16", plan.getString("begin_date"));

		shadowOf(detail).receiveResult(send.intent, Activity.RESULT_OK, new Intent());
		// A picture plan shows its image and hides the lesson list.
		waitFor(() -> detail.findViewById(R.id.imageview_pic).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.cook_dynamic_list).getVisibility());
		detail.findViewById(R.id.imageview_pic).performClick();
		Intent pager = shadowOf(detail).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		String url = pager.getStringArrayListExtra("images").get(0);
		// The pager's first url ends with the stored pic_id plus ".jpg"; a pic_id of 5 would give
		// a url ending "/5.jpg".
		assertEquals(plan.getLong("pic_id") + ".jpg", url.substring(url.lastIndexOf('/') + 1));
	}

	@Test
	public void historyShowsEachPlanAndOnlyThePublisherOrHeadDeletes() throws Exception {
		// The id of the newer plan is kept so its deletion can be checked in the store.
		post(201, "2024-09-02", "2024-09-06");
		long newer = post(201, "2024-09-09", "2024-09-13");
		final ListCourseActivity first = history(open("13900000001", "mama2024", DetailCourseActivity.class, new Intent()));
		// A parent's long-press must open no dialog; history reset the dialog record, so null here
		// means none appeared.
		longPress(first, 1);
		assertNull(ShadowDialog.getLatestDialog());
		((ListView) first.findViewById(R.id.cook_dynamic_list)).performItemClick(null, 1, 0);
		Intent one = shadowOf(first).getNextStartedActivity();
		DetailCourseActivity old = start(DetailCourseActivity.class, one);
		assertEquals("教学计划周期：2024-09-02--2024-09-06", text(old, R.id.cook_title));
		// A plan opened from the history shows no floating button.
		assertEquals(View.GONE, old.findViewById(R.id.detail_program_fab).getVisibility());

		ListCourseActivity history = history(open("13800000002", "teach2024", DetailCourseActivity.class, new Intent()));
		// The teacher's long-press on row 0 and its confirmation delete the newer plan, leaving
		// one row and removing it from the store.
		longPress(history, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ListView rows = (ListView) history.findViewById(R.id.cook_dynamic_list);
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertNull(stored("CLASS_PLAN", newer));
		// Leaving the history by the back button reports RESULT_OK to the detail.
		history.findViewById(R.id.public_head_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
	}

	/** Opens the plan history from the detail's header, once the detail's plan has come. */
	private static ListCourseActivity history(DetailCourseActivity detail) throws Exception {
		// The header button is tapped only after the plan title appears.
		waitFor(() -> text(detail, R.id.cook_title).startsWith("教学计划周期"));
		detail.findViewById(R.id.public_head_in).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
		// Clears the recorded dialogs so that a later getLatestDialog shows only what the history
		// list opens.
		ShadowDialog.reset();
		return start(ListCourseActivity.class, intent);
	}

	/** A text plan for class 11 posted from another device of that teacher; returns its id. */
	private long post(long accountId, String begin, String end) throws Exception {
		// The content is URL-encoded because it is JSON inside a form body; the answer's
		// target.business_id is the new plan's id.
		String form = "class_id=11&account_id=" + accountId + "&account_name=x&begin_date=" + begin + "&end_date=" + end
				+ "&content=" + java.net.URLEncoder.encode(
						"{\"content\":[{\"day\":\"星期一\",\"details\":[{\"desc\":\"09:00-09:30\",\"value\":\"早操\"}]}]}", "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
				+ "/uploadTeachUrl").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
				.getJSONObject("target").getLong("business_id");
	}

	private static ShadowActivity.IntentForResult sheet(DetailCourseActivity detail, String item) {
		detail.findViewById(R.id.detail_program_fab).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
		return shadowOf(detail).getNextStartedActivityForResult();
	}

	/**
	 * Idling after the click lets the date dialog show, and idling after OK runs the work it
	 * posted. Calling (2024, 9, 9) sets updateDate(2024, 8, 9), since the dialog counts months
	 * from 0.
	 */
	private static void pickDate(Activity page, int row, int year, int month, int day) {
		page.findViewById(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Works like pickDate but with a time dialog; hours are 0 to 23.
	 */
	private static void pickTime(Activity page, int button, int hour, int minute) {
		page.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the weekday's add icon, fills in the lesson screen and hands its answer back. */
	private static void addLesson(NewCourseActivity page, int add, int h1, int m1, int h2, int m2, String text) {
		page.findViewById(add).performClick();
		ShadowActivity.IntentForResult open = shadowOf(page).getNextStartedActivityForResult();
		NewSubCourseActivity lesson = start(NewSubCourseActivity.class, open.intent);
		pickTime(lesson, R.id.begin_time_value, h1, m1);
		pickTime(lesson, R.id.end_time_value, h2, m2);
		type(lesson, R.id.courese_content, text);
		lesson.findViewById(R.id.publish_courese).performClick();
		shadowOf(page).receiveResult(open.intent, shadowOf(lesson).getResultCode(), shadowOf(lesson).getResultIntent());
	}

	/**
	 * Calls the long-click listener directly with the i-th child view; this matches position i
	 * only while the list is not scrolled.
	 */
	private static void longPress(ListCourseActivity list, int i) {
		ListView view = (ListView) list.findViewById(R.id.cook_dynamic_list);
		AdapterView.OnItemLongClickListener l = view.getOnItemLongClickListener();
		l.onItemLongClick(view, view.getChildAt(i), i, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The plan's lessons as shown: day, times, text. */
	private static String rows(DetailCourseActivity detail) {
		ListView list = (ListView) detail.findViewById(R.id.cook_dynamic_list);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 2000);
		ArrayList<String> rows = new ArrayList<>();
		String day = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.tv_xingqiji).getVisibility() == View.VISIBLE) {
				day = text(row, R.id.tv_xingqiji);
			}
			rows.add(day + " " + text(row, R.id.tv_item) + " " + text(row, R.id.tv_content));
		}
		return rows.toString();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
