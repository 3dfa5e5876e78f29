/*
 * Tests for a notice's detail screen and for deleting notices. Notices are posted straight to the
 * server with publish, and each role signs in afresh through openList. The detail screen is built
 * from the intent started by tapping the top row. Helpers read the unread grid once its adapter
 * appears, and fire the list's long-press listener directly.
 */
package com.norvonix.parent.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.DetailAnnounceActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Opening a notice (read confirmation, who has not read) and deleting one's own. */
public class NoticeDetailTest extends NoticeTestBase {

	@Test
	public void parentConfirmsReadingAndThePublisherSeesWhoHasNot() throws Exception {
		// The notice comes from staff account 101, has type 2 and goes to class 11; before anyone
		// reads it, both of that class's children are unread.
		publish(101, 2, "11", "春游通知");
		assertEquals("[林小雨, 陈天乐]", unread(open(openList("13800000001", "head2024"))).toString());

		// Opening the notice as the parent marks it read, and the confirmation label changes to
		// 已读.
		DetailAnnounceActivity detail = open(openList("13900000001", "mama2024"));
		assertEquals("春游通知", ((TextView) detail.findViewById(R.id.detail_announce_title)).getText().toString());
		TextView confirm = (TextView) detail.findViewById(R.id.noticeConfirm);
		waitFor(() -> "已读".equals(confirm.getText().toString()));
		// both answers reach the parent's screen before the head signs in and the role changes
		waitFor(() -> server.quietFor(300));

		// After the parent has read it, only the other child is still listed as unread.
		assertEquals("[陈天乐]", unread(open(openList("13800000001", "head2024"))).toString());
	}

	@Test
	public void aNoticeForEveryoneAsksNoConfirmation() throws Exception {
		// Without a published notice the top row is the seeded 开学通知, and its detail screen has no
		// confirmation view at all.
		DetailAnnounceActivity detail = open(openList("13900000001", "mama2024"));
		assertEquals("开学通知", ((TextView) detail.findViewById(R.id.detail_announce_title)).getText().toString());
		assertNull(detail.findViewById(R.id.noticeConfirm));
	}

	@Test
	public void aNoticeDeletedMeanwhileWarnsAndStaysUnread() throws Exception {
		long id = publish(201, 2, "11", "已撤回");
		ListAnnounceActivity list = openList("13900000001", "mama2024");
		// the teacher deletes it on another phone
		new URL("http://127.0.0.1:" + server.getPort() + "/deleteBusiness?business_id=" + id
				+ "&business_type=10001").openStream().readAllBytes();
		// The delete is sent straight to the server after the parent's list has loaded, so the
		// list still shows a notice the server no longer holds.
		assertNull(stored("已撤回"));

		DetailAnnounceActivity detail = open(list);
		// Opening the deleted notice ends in the network-error toast, and the label stays 未读.
		waitFor(() -> detail.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未读", ((TextView) detail.findViewById(R.id.noticeConfirm)).getText().toString());
	}

	@Test
	public void publisherDeletesOwnNoticeOthersCannot() throws Exception {
		publish(201, 2, "11", "作废通知");
		ListAnnounceActivity head = openList("13800000001", "head2024");
		// The dialog record is cleared first, so a null afterwards shows that the head's long
		// press opened no dialog.
		ShadowAlertDialog.reset();
		longPress(head, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ListAnnounceActivity list = openList("13800000002", "teach2024");
		longPress(list, 0);
		android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除该条记录?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the delete the positive button started.
		shadowOf(Looper.getMainLooper()).idle();
		// The row leaves the screen at once, and the later checks wait for the server to drop the
		// record as well, then confirm through a fresh sign-in.
		assertEquals("[开学通知]", titles(list).toString());
		waitFor(() -> stored("作废通知") == null);
		assertEquals("[开学通知]", titles(openList("13800000002", "teach2024")).toString());
	}

	/** Taps the top notice and opens the screen it starts. */
	private DetailAnnounceActivity open(ListAnnounceActivity list) {
		Intent intent = tapRow(list, 0);
		assertEquals(DetailAnnounceActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(DetailAnnounceActivity.class, intent).setup().get();
	}

	/** The names in the not-read grid, once the server has answered. */
	private static List<String> unread(final DetailAnnounceActivity detail) throws Exception {
		// The grid gets its adapter only after the server answers, so the wait must come before
		// the count is read.
		final GridView grid = (GridView) detail.findViewById(R.id.unreadlist);
		waitFor(() -> grid.getAdapter() != null);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(String.valueOf(grid.getAdapter().getItem(i)));
		}
		return names;
	}

	/** A long press on row i of the list (0 = the top notice). */
	private static void longPress(ListAnnounceActivity list, int i) {
		ListView view = (ListView) list.findViewById(R.id.notice_dynamic_list);
		AdapterView.OnItemLongClickListener l = view.getOnItemLongClickListener();
		// The listener is called directly with child and position i + 1, because the list's first
		// child sits above the top notice. Idling afterwards lets any dialog appear.
		l.onItemLongClick(view, view.getChildAt(i + 1), i + 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
