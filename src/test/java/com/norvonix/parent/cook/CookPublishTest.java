/*
 * Tests publishing a menu from the menu's add sheet. `fromSheet` opens the menu as a teacher,
 * picks a sheet item and builds the screen it started, and `pickDate` drives the date dialog. The
 * picture form is checked through its refusals, a reversed date range, a failed upload and a
 * stored week. The text form adds a day row in a sub-screen whose result is passed back by hand,
 * and the stored week's content is then read as nested JSON.
 */
package com.norvonix.parent.cook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.NewCookPicActivity;
import com.norvonix.parent.activity.NewCookTextActivity;
import com.norvonix.parent.activity.NewSubCookActivity;
import com.norvonix.parent.activity.calendar.DatePickerFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A picture menu and a text menu, each for a date range, from the menu's "+" sheet. */
public class CookPublishTest extends CookTestBase {

	/** Taps the date row and picks the day in its dialog. */
	private static void pickDate(Activity page, int row, int year, int month, int day) {
		page.findViewById(row).performClick();
		// Runs the pending fragment commit so the dialog fragment can be found by its tag right
		// away.
		page.getFragmentManager().executePendingTransactions();
		DatePickerFragment picker = (DatePickerFragment) page.getFragmentManager().findFragmentByTag("datePicker");
		// Calls the fragment's date listener directly. Months are 0-based there, so `month - 1`
		// turns 3 into 2 for March.
		picker.onDateSet(((DatePickerDialog) picker.getDialog()).getDatePicker(), year, month - 1, day);
		// Dismisses the dialog so the next date row opens its own picker under the same tag.
		picker.dismiss();
	}

	/** Opens the menu as staff and picks the sheet's item; the screen it starts, as it starts it. */
	private <A extends Activity> A fromSheet(String item, Class<A> screen) throws Exception {
		DetailCookActivity menu = openMenu("13800000002", "teach2024");
		menu.findViewById(R.id.detail_cook_fab).performClick();
		// Clicks the sheet row whose text matches `item`.
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
		Intent started = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), started.getComponent().getClassName());
		return start(screen, started);
	}

	@Test
	public void teacherPostsAPictureMenuForAWeek() throws Exception {
		NewCookPicActivity page = fromSheet("图片食谱", NewCookPicActivity.class);
		page.findViewById(R.id.public_head_in).performClick();
		// With no dates picked, the date check is refused before the picture check.
		assertEquals("请选择教学计划周期", ShadowToast.getTextOfLatestToast());
		pickDate(page, R.id.select_date1, 2026, 3, 9);
		pickDate(page, R.id.select_date2, 2026, 3, 13);
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals("请上传您的课表", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.imageview_add).performClick();
		pickPhoto(page, "menu.jpg");
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		JSONObject week = last("SCHOOL_COOK");
		assertEquals(201, week.getLong("account_id"));
		// The stored dates are formatted `yyyy-MM-dd` from the picked days, for example 2026, 3, 9
		// becomes 2026-03-09.
		assertEquals("2026-03-09", week.getString("begin_date"));
		assertEquals("2026-03-13", week.getString("end_date"));
		assertEquals(1, week.getJSONArray("picture_ids").length());
	}

	@Test
	public void pictureMenuEndingBeforeItBeginsIsNotSent() throws Exception {
		NewCookPicActivity page = fromSheet("图片食谱", NewCookPicActivity.class);
		pickDate(page, R.id.select_date1, 2026, 3, 13);
		// The end date, 9 March, comes before the begin date, 13 March.
		pickDate(page, R.id.select_date2, 2026, 3, 9);
		page.findViewById(R.id.imageview_add).performClick();
		pickPhoto(page, "menu.jpg");
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals("开始时间大于结束时间，请重新设置", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// The stored count stays at 1, so the refusal sent nothing.
		assertEquals(1, server.items("SCHOOL_COOK").length());
	}

	@Test
	public void aFailedPictureUploadSendsNoMenuAndStays() throws Exception {
		NewCookPicActivity page = fromSheet("图片食谱", NewCookPicActivity.class);
		pickDate(page, R.id.select_date1, 2026, 3, 9);
		pickDate(page, R.id.select_date2, 2026, 3, 13);
		page.findViewById(R.id.imageview_add).performClick();
		pickPhoto(page, "menu.jpg");
		// Stopping the server after the pick makes the upload on publish fail.
		server.stop();
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(() -> "图片提交失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
	}

	@Test
	public void teacherWritesATextMenuRowByRowAndTheMenuShowsIt() throws Exception {
		NewCookTextActivity page = fromSheet("文字食谱", NewCookTextActivity.class);
		pickDate(page, R.id.select_date1, 2026, 3, 9);
		pickDate(page, R.id.select_date2, 2026, 3, 13);
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals("请填写食谱内容", ShadowToast.getTextOfLatestToast());

		// The "星期三 +" row starts the row screen with an `add` extra of 3, for the third weekday.
		clickText(page.findViewById(R.id.cook_days), "星期三 +");
		Intent add = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(3, add.getIntExtra("add", 0));
		NewSubCookActivity row = start(NewSubCookActivity.class, add);
		type(row, R.id.begin_time_value, "午餐");
		row.findViewById(R.id.publish_courese).performClick();
		// A meal title alone is refused; the row also needs content.
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		type(row, R.id.courese_content, "清蒸鱼、米饭");
		row.findViewById(R.id.publish_courese).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(row).getResultCode());
		// Passes the row screen's result intent back to the form by hand, since both screens are
		// built separately in the test.
		shadowOf(page).receiveResult(add, Activity.RESULT_OK, shadowOf(row).getResultIntent());

		page.findViewById(R.id.public_head_in).performClick();
		waitFor(page::isFinishing);
		JSONObject week = last("SCHOOL_COOK");
		// The week's content is a JSON string whose object holds a content array of days, each
		// with a `day` and its `details`.
		JSONArray days = new JSONObject(week.getString("content")).getJSONArray("content");
		assertEquals(1, days.length());
		assertEquals("星期三", days.getJSONObject(0).getString("day"));
		JSONObject dish = days.getJSONObject(0).getJSONArray("details").getJSONObject(0);
		assertEquals("午餐", dish.getString("desc"));
		assertEquals("清蒸鱼、米饭", dish.getString("value"));

		DetailCookActivity menu = openMenu("13900000001", "mama2024");
		// The parent's menu then shows the new week as the newest one.
		waitFor(() -> text(menu, R.id.cook_title).equals("2026-03-09--2026-03-13食谱"));
	}
}
