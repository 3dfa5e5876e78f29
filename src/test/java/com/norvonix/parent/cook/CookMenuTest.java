/*
 * Tests the menu screen and its history list against the test server, with weeks seeded by
 * `textWeek`. A parent sees only the newest week and no add button. A teacher opens the history,
 * can long-press delete only the week they posted, and opens an old week read-only. A head may
 * delete any week, while a parent may delete none.
 */
package com.norvonix.parent.cook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.norvonix.parent.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** This week's menu; its history, where staff delete a week. */
public class CookMenuTest extends CookTestBase {

	@Test
	public void parentSeesTheNewestWeekWithItsRowsAndNoAddButton() throws Exception {
		// Seeds two weeks, from accounts 201 and 202; the one with the later dates is the week
		// shown.
		textWeek(201, "2026-03-02", "2026-03-06", "星期一", "早餐", "小米粥");
		textWeek(202, "2026-03-09", "2026-03-13", "星期二", "午餐", "番茄炒蛋");
		DetailCookActivity page = openMenu("13900000001", "mama2024");
		// The title joins the begin and end dates with "--" and then adds 食谱.
		waitFor(() -> text(page, R.id.cook_title).equals("2026-03-09--2026-03-13食谱"));

		ListView days = (ListView) page.findViewById(R.id.cook_header_list);
		// One day entry, taken from the newest week only.
		assertEquals(1, days.getAdapter().getCount());
		View day = days.getAdapter().getView(0, null, days);
		assertEquals("星期二", text(day, R.id.cook_detail_itemtitle));
		assertEquals("午餐", text(day, R.id.cook_itle));
		assertEquals("番茄炒蛋", text(day, R.id.cook_content));
		assertEquals(View.GONE, page.findViewById(R.id.detail_cook_fab).getVisibility());
	}

	@Test
	public void teacherDeletesOwnWeekFromTheHistoryAndTheMenuReloads() throws Exception {
		textWeek(201, "2026-03-02", "2026-03-06", "星期一", "早餐", "小米粥");
		textWeek(202, "2026-03-09", "2026-03-13", "星期二", "午餐", "番茄炒蛋");
		DetailCookActivity menu = openMenu("13800000002", "teach2024");
		waitFor(() -> text(menu, R.id.cook_title).startsWith("2026-03-09"));
		menu.findViewById(R.id.public_head_in).performClick();
		Intent opened = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(ListCookActivity.class.getName(), opened.getComponent().getClassName());

		ListCookActivity history = start(ListCookActivity.class, opened);
		ListView rows = (ListView) history.findViewById(R.id.cook_dynamic_list);
		// The count is one more than the stored weeks: 3 for 2 weeks here, and 2 after the delete
		// below leaves 1.
		assertEquals(3, rows.getAdapter().getCount());
		// the other teacher's week: no delete
		ShadowDialog.reset();
		// Position 0 is the week posted by account 202. Position 1 is the week the signed-in
		// teacher posted, as the delete below shows.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		assertNull(ShadowDialog.getLatestDialog());
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 0);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals(2, server.items("SCHOOL_COOK").length());
		// The week left in the store is account 202's, so the teacher's own week was the one
		// deleted.
		assertEquals(202, last("SCHOOL_COOK").getLong("account_id"));

		// an old week opens as history
		rows.performItemClick(null, 0, 0);
		// Starts the detail screen from the intent the history started, which puts it in history
		// mode: a history title and no add button.
		DetailCookActivity old = start(DetailCookActivity.class, shadowOf(history).getNextStartedActivity());
		assertEquals("历史食谱", text(old, R.id.public_head_title));
		assertEquals("2026-03-09--2026-03-13食谱", text(old, R.id.cook_title));
		assertEquals(View.GONE, old.findViewById(R.id.public_head_in).getVisibility());

		history.onBackPressed();
		// On back, the history sets RESULT_OK for the menu that started it for a result.
		assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
	}

	@Test
	public void headMayDeleteAnyWeekButAParentNone() throws Exception {
		textWeek(201, "2026-03-02", "2026-03-06", "星期一", "早餐", "小米粥");
		DetailCookActivity menu = openMenu("13900000001", "mama2024");
		waitFor(() -> text(menu, R.id.cook_title).startsWith("2026-03-02"));
		menu.findViewById(R.id.public_head_in).performClick();
		ListCookActivity history = start(ListCookActivity.class, shadowOf(menu).getNextStartedActivityForResult().intent);
		ListView rows = (ListView) history.findViewById(R.id.cook_dynamic_list);
		// A parent's long press shows no dialog.
		ShadowDialog.reset();
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		assertNull(ShadowDialog.getLatestDialog());

		// Signs the head in within the same test and opens a fresh menu for that account.
		DetailCookActivity headMenu = openMenu("13800000001", "head2024");
		waitFor(() -> text(headMenu, R.id.cook_title).startsWith("2026-03-02"));
		headMenu.findViewById(R.id.public_head_in).performClick();
		ListCookActivity headHistory = start(ListCookActivity.class, shadowOf(headMenu).getNextStartedActivityForResult().intent);
		ListView headRows = (ListView) headHistory.findViewById(R.id.cook_dynamic_list);
		ShadowDialog.reset();
		headRows.getOnItemLongClickListener().onItemLongClick(headRows, null, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
