/*
 * Checks a child's album feed as it is opened from a parent's feed item and from a teacher's
 * roster row, after posts are made from other devices through the base class. For the parent, it
 * checks that the feed stops at the tapped post and that a like and a comment land only on that
 * post and earn points. For the teacher, it checks the publish button's extras and that delete
 * shows only on the teacher's own post.
 */
package com.norvonix.parent.albumn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.norvonix.parent.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A child's album as the baby tab's feed item and the teacher's roster row open it. */
public class ChildAlbumTest extends AlbumTestBase {

	@Test
	public void parentOpensTheAlbumAtTheFeedItemAndLikesIt() throws Exception {
		// Makes three type-3 (child) posts: two for child 1001 and one for child 1003. The feed
		// must filter by business_id.
		long first = publish(301, 3, 1001, "第一张");
		publish(301, 3, 1003, "哥哥的");
		long second = publish(303, 3, 1001, "第二张");
		// as the baby tab's feed item 10006: the post tapped and those before it
		ListClassspaceOrStudentShowActivity page = open("13900000001", "mama2024",
				ListClassspaceOrStudentShowActivity.class, new Intent().putExtra("name", "林小雨")
						.putExtra("itemposition", first).putExtra("business_id", 1001L));
		assertEquals("林小雨相册", ((TextView) page.findViewById(R.id.public_head_title)).getText().toString());
		// itemposition names the first of the two posts for child 1001, so the later one stays out
		// and leaves a single row.
		assertEquals(1, rows(page).size());
		assertEquals("第一张", rows(page).get(0).title.getText().toString());

		rows(page).get(0).findViewById(R.id.item_babyshow_layout_praise).performClick();
		waitFor(() -> stored("STUDENT_ALBUM", first).getJSONArray("replies").length() == 1);
		assertEquals(0, stored("STUDENT_ALBUM", second).getJSONArray("replies").length());

		rows(page).get(0).findViewById(R.id.item_reply_text_btn).performClick();
		type(page, R.id.input_edit, "真可爱");
		page.findViewById(R.id.input_send).performClick();
		waitFor(() -> stored("STUDENT_ALBUM", first).getJSONArray("replies").length() == 2);
		JSONObject comment = stored("STUDENT_ALBUM", first).getJSONArray("replies").getJSONObject(1);
		assertEquals("真可爱", comment.getString("content"));
		assertEquals(301, comment.getLong("sender_id"));
		// The parent's like or comment earns points under the parent-side key pLikeOrComment.
		waitFor(() -> server.items("INTEGRAL").toString().contains("\"pLikeOrComment\""));
	}

	@Test
	public void teacherOpensAChildsAlbumFromTheRosterPublishesAndDeletes() throws Exception {
		publish(201, 3, 1001, "小雨在画画");
		long video = publish(303, 3, 1001, "小雨跳舞", "dance.mp4", "cover.jpg");
		ListClassspaceOrStudentShowActivity page = open("13800000002", "teach2024",
				ListClassspaceOrStudentShowActivity.class, new Intent().putExtra("name", "林小雨").putExtra("business_id", 1001L));
		assertEquals("林小雨相册", ((TextView) page.findViewById(R.id.public_head_title)).getText().toString());
		assertEquals(2, rows(page).size());

		page.findViewById(R.id.public_head_in).performClick();
		Intent record = shadowOf(page).getNextStartedActivityForResult().intent;
		// Publishing from a child's album sends business type 8 with the child's id as businessid.
		assertEquals(8, record.getIntExtra("businesstype", 0));
		assertEquals(1001L, record.getLongExtra("businessid", 0));

		// someone else's post: no delete for a teacher
		assertEquals(android.view.View.GONE, rows(page).get(0).findViewById(R.id.item_babyshow_layoutdelete).getVisibility());
		// Rows come newest first. Row 0 is the video posted by account 303, and row 1 is the
		// teacher's own post (201). Deleting row 1 leaves only the video on the server.
		rows(page).get(1).findViewById(R.id.item_babyshow_layoutdelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> server.items("STUDENT_ALBUM").length() == 1 && rows(page).size() == 1);
		assertEquals(video, server.items("STUDENT_ALBUM").getJSONObject(0).getLong("id"));
	}
}
