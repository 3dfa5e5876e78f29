/*
 * Covers the screen that posts one set of photos to several children's albums: it checks its input
 * before sending, lets the teacher pick children in a multi-choice dialog, and sends one album
 * post for each child picked. The test stops the stub server so the first send fails, then starts
 * a new one on the same port so the screen's address still reaches it, and checks that exactly two
 * posts arrive, in pick order.
 */
package com.norvonix.parent.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.OutRecordActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** A teacher posts photos to several chosen children's albums in one go. */
public class OutRecordTest extends RecordTestBase {

	@Test
	public void teacherPostsToTwoChosenChildrenAndARetrySendsEachOnce() throws Exception {
		OutRecordActivity page = open("13800000002", "teach2024", OutRecordActivity.class,
				new Intent().putExtra("businesstype", 8));
		page.findViewById(R.id.public_head_in).performClick();
		// With no photo the send is refused; after one photo it is refused again until children
		// are picked.
		assertEquals(page.getString(R.string.toast_show_notnull), ShadowToast.getTextOfLatestToast());
		addPhoto(page, "a.jpg");
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals(page.getString(R.string.select_pic_student), ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.add_student).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView names = choose.getListView();
		// Rows are clicked by position with no view passed; both stay checked until the positive
		// button applies them.
		names.performItemClick(null, 0, 0);
		names.performItemClick(null, 1, 0);
		choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("林小雨, 陈天乐", ((TextView) page.findViewById(R.id.point_selects_student)).getText().toString());
		type(page, R.id.edittext_record, "户外活动");

		// the first try finds no server
		int port = server.getPort();
		// The port is kept so the new server listens where the screen sends.
		server.stop();
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(() -> page.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
		// A failed send leaves the screen open with its photo, text and picks, so the same tap can
		// retry.
		assertFalse(page.isFinishing());

		server = new StubServer(port);
		server.start();
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(page::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		JSONArray posts = posts("STUDENT_ALBUM");
		// Two posts, one per picked child, show that the retry sent each child once; the stopped
		// server stored nothing from the first try.
		assertEquals(2, posts.length());
		assertEquals(1001, posts.getJSONObject(0).getLong("student_id"));
		assertEquals(1002, posts.getJSONObject(1).getLong("student_id"));
		assertEquals("户外活动", posts.getJSONObject(1).getString("content"));
		assertEquals(1, posts.getJSONObject(1).getJSONArray("picture_ids").length());
	}
}
