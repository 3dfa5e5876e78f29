/*
 * Drives the cook menu screen in Robolectric against the test server. A week is first put on the
 * server with textWeek or post, then openMenu signs in afresh and opens DetailCookActivity, and
 * the floating button's sheet is used to reach the "实物展示" item. The first test follows the started
 * RecordActivity through typing, picking a photo and sending. It then hands RESULT_OK back to the
 * menu so its list refills, and deletes the row again. The second test checks that the item is
 * refused while the only week has neither rows nor a picture, and accepted once a picture week
 * exists.
 */
package com.norvonix.parent.cook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.RecordActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Staff post meal photos (实物展示) under this week's menu, and delete their own. */
public class CookShowTest extends CookTestBase {

	/**
	 * Clicks the first view in the newest dialog whose text equals item; the boolean from
	 * clickText is not checked, so an absent label leaves nothing clicked.
	 */
	private static void openSheetItem(DetailCookActivity menu, String item) {
		menu.findViewById(R.id.detail_cook_fab).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
	}

	/**
	 * The list's adapter is a HeaderViewListAdapter whose count includes header and footer views,
	 * so the wrapped adapter is read to count data rows alone.
	 */
	private static ListAdapter shows(DetailCookActivity menu) {
		return ((HeaderViewListAdapter) ((ListView) menu.findViewById(R.id.detail_cook_list)).getAdapter())
				.getWrappedAdapter();
	}

	@Test
	public void teacherPostsMealPhotosUnderTheWeekAndDeletesThem() throws Exception {
		// A week with one day and one row, which makes the photo item usable.
		textWeek(202, "2026-03-09", "2026-03-13", "星期一", "午餐", "番茄炒蛋");
		DetailCookActivity menu = openMenu("13800000002", "teach2024");
		// The title takes the week's begin date once the week has loaded, so this waits for the
		// load rather than the first layout.
		waitFor(() -> text(menu, R.id.cook_title).startsWith("2026-03-09"));
		openSheetItem(menu, "实物展示");
		// The same intent is handed back later with receiveResult, which ties the answer to this
		// request.
		Intent started = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(RecordActivity.class.getName(), started.getComponent().getClassName());
		// Both extras default to 0, so a missing extra fails here.
		assertEquals(7, started.getLongExtra("businessid", 0));
		assertEquals(6, started.getIntExtra("businesstype", 0));

		RecordActivity record = start(RecordActivity.class, started);
		type(record, R.id.edittext_record, "今天的午餐");
		RecyclerView photos = (RecyclerView) record.findViewById(R.id.addview_recycler_view);
		// The test taps the image in the grid's last child, and "图片" in the chooser that follows
		// starts the picker that pickPhoto answers.
		photos.getChildAt(photos.getChildCount() - 1).findViewById(R.id.item_photo_image).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "图片");
		pickPhoto(record, "lunch.jpg");
		record.findViewById(R.id.public_head_in).performClick();
		waitFor(record::isFinishing);
		// The newest SCHOOL_COOK item must now hold exactly this post, with its text and one
		// picture id.
		JSONArray replies = last("SCHOOL_COOK").getJSONArray("replies");
		assertEquals(1, replies.length());
		assertEquals("今天的午餐", replies.getJSONObject(0).getString("content"));
		assertEquals(1, replies.getJSONObject(0).getJSONArray("res_ids").length());

		// The test expects the menu to fetch its photo rows only after this result arrives.
		shadowOf(menu).receiveResult(started, Activity.RESULT_OK, new Intent());
		waitFor(() -> shows(menu).getCount() == 1);
		ListView list = (ListView) menu.findViewById(R.id.detail_cook_list);
		View row = shows(menu).getView(0, null, list);
		assertEquals("今天的午餐", text(row, R.id.item_babyshow_title));
		// Deleting needs the confirm dialog's positive button; the row count and the stored
		// replies must both return to zero.
		row.findViewById(R.id.item_babyshow_layoutdelete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shows(menu).getCount() == 0);
		assertEquals(0, last("SCHOOL_COOK").getJSONArray("replies").length());
	}

	@Test
	public void mealPhotosNeedAWeekWithRowsOrAPicture() throws Exception {
		// only the seeded week, which has neither
		DetailCookActivity empty = openMenu("13800000002", "teach2024");
		waitFor(() -> text(empty, R.id.cook_title).equals("暂无食谱"));
		// Drains every intent started for a result so far, so the assertNull below sees only what
		// the sheet tap itself started.
		while (shadowOf(empty).getNextStartedActivityForResult() != null) {
			// the sign-in's own start
		}
		openSheetItem(empty, "实物展示");
		assertEquals("请至少发布一个食谱", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).getNextStartedActivityForResult());

		// Empty content but a freshly uploaded picture id gives a week that counts through its
		// picture alone.
		post("setCookPic", "account_id=201&begin_date=2026-03-09&end_date=2026-03-13&content=&pic_id=" + upload());
		// A new screen is opened so that it loads the week just posted.
		DetailCookActivity menu = openMenu("13800000002", "teach2024");
		waitFor(() -> text(menu, R.id.cook_title).startsWith("2026-03-09"));
		// The count label reflects the single uploaded picture.
		assertEquals("(食谱:1张)", text(menu, R.id.cook_pic_count));
		openSheetItem(menu, "实物展示");
		assertEquals(RecordActivity.class.getName(),
				shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}
}
