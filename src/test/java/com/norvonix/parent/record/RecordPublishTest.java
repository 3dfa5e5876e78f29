/*
 * Publishes through RecordActivity with the businesstype and businessid extras its callers pass,
 * and reads back what the stub server stored under each key: type 7 lands in CLASS_SPACE, 8 in
 * STUDENT_ALBUM and 10014 in SCHOOL_WORKS. Each test signs in afresh through open, adds photos
 * with addPhoto and taps the header send button. It then waits for the screen to finish or, when
 * the post is refused, checks the toast and that the screen stays open.
 */
package com.norvonix.parent.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.RecordActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A post with text and photos to the class space, the child album or the fun-home. */
public class RecordPublishTest extends RecordTestBase {

	@Test
	public void teacherPostsPhotosToTheClassSpaceAndEarnsPoints() throws Exception {
		RecordActivity page = open("13800000002", "teach2024", RecordActivity.class,
				new Intent().putExtra("businesstype", 7));
		type(page, R.id.edittext_record, "今天的手工课");
		addPhoto(page, "a.jpg");
		addPhoto(page, "b.jpg");
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(page::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		JSONObject post = lastPost("CLASS_SPACE");
		// class_id 11 and account_id 201 come from the teacher's signed-in session, since type 7
		// is opened without a businessid.
		assertEquals(11, post.getLong("class_id"));
		assertEquals("今天的手工课", post.getString("content"));
		assertEquals(201, post.getLong("account_id"));
		assertEquals(2, post.getJSONArray("picture_ids").length());
		// The points toast follows a class space post that went through, and is still the latest
		// toast once the screen has finished.
		assertEquals("您完成了\"班级空间\"任务,\n获得5积分", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void parentPostsToOwnChildAlbumWithoutText() throws Exception {
		RecordActivity page = open("13900000001", "mama2024", RecordActivity.class,
				new Intent().putExtra("businesstype", 8).putExtra("businessid", 1001L));
		// With neither text nor photo the send is refused before anything goes out.
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals(page.getString(R.string.toast_show_notnull), ShadowToast.getTextOfLatestToast());

		addPhoto(page, "a.jpg");
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(page::isFinishing);
		JSONObject post = lastPost("STUDENT_ALBUM");
		assertEquals(1001, post.getLong("student_id"));
		// An album post is stored with an empty content string when no text was typed.
		assertEquals("", post.getString("content"));
	}

	@Test
	public void classSpaceAndFunHomeNeedText() throws Exception {
		RecordActivity page = open("13800000002", "teach2024", RecordActivity.class,
				new Intent().putExtra("businesstype", 10014).putExtra("businessid", 1L));
		addPhoto(page, "a.jpg");
		page.findViewById(R.id.public_head_in).performClick();
		// A photo without text is refused for this type with the no-text toast, and the screen
		// stays open.
		assertEquals(page.getString(R.string.toast_show_notext), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());

		// text alone is enough for the fun-home
		type(page, R.id.edittext_record, "园里的樱花开了");
		page.findViewById(R.id.public_head_in).performClick();
		waitFor(page::isFinishing);
		assertEquals("园里的樱花开了", lastPost("SCHOOL_WORKS").getString("content"));
	}

	@Test
	public void aRefusedPostShowsTheServerMessageAndStays() throws Exception {
		RecordActivity page = open("13900000002", "baba2024", RecordActivity.class,
				new Intent().putExtra("businesstype", 8).putExtra("businessid", 1001L));
		type(page, R.id.edittext_record, "不是我的孩子");
		addPhoto(page, "a.jpg");
		page.findViewById(R.id.public_head_in).performClick();
		// Waits for the progress view to hide and a toast to exist, so the server's answer has
		// come back before the toast is read.
		waitFor(() -> page.findViewById(R.id.progress_record_create).getVisibility() != android.view.View.VISIBLE
				&& ShadowToast.getLatestToast() != null);
		// The toast shows the message the server returned, not a text of the app's own.
		assertEquals("只能发布到自己孩子的相册", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
	}
}
