/*
 * Drives the class space feed as a teacher (role 2) and as a parent (role 3), against the server's
 * seed post 5 in class 11. Extra posts and comments are added from other devices with the base
 * class helpers before the screen opens. The tests cover filtering by class, likes and comments
 * with their receivers, paging by fifteen with a footer, pull-to-refresh, deleting posts and
 * comments, failures on a post removed elsewhere, forwarding, the publish path chosen by the app
 * right, and sharing. The open helper signs in afresh each time, so anything posted before it is
 * shown on the first page.
 */
package com.norvonix.parent.albumn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.view.ShowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The class space feed as the class tab's tile opens it. */
public class ClassSpaceTest extends AlbumTestBase {

	/**
	 * The extras are business type 7 with role 2. The parent tests pass the same type with role 3.
	 */
	private ClassSpaceActivity openAsTeacher() throws Exception {
		return open("13800000002", "teach2024", ClassSpaceActivity.class,
				new Intent().putExtra("type", 7).putExtra("role", 2));
	}

	@Test
	public void teacherSeesTheClassPostsThenLikesAndComments() throws Exception {
		ClassSpaceActivity page = openAsTeacher();
		// only the teacher's class 11: the seed post of class 12 stays out
		assertEquals(1, rows(page).size());
		ShowView row = rows(page).get(0);
		assertEquals("小一班的第一次户外写生", row.title.getText().toString());
		assertEquals("李静", row.authorname.getText().toString());

		row.findViewById(R.id.item_babyshow_layout_praise).performClick();
		// Waits on the server's copy of post 5, not on the row, until the like has been stored.
		waitFor(() -> stored("CLASS_SPACE", 5).getJSONArray("replies").length() == 1);
		JSONObject like = stored("CLASS_SPACE", 5).getJSONArray("replies").getJSONObject(0);
		// reply_type 1 marks a like. Comments use 2 and shares use 3.
		assertEquals(1, like.getInt("reply_type"));
		assertEquals(201, like.getLong("sender_id"));
		// points for liking
		waitFor(() -> server.items("INTEGRAL").toString().contains("\"tLikeOrComment\""));
		// A second tap on the same row is refused with the has_liked toast.
		rows(page).get(0).findViewById(R.id.item_babyshow_layout_praise).performClick();
		assertEquals(page.getString(R.string.has_liked), ShadowToast.getTextOfLatestToast());

		rows(page).get(0).findViewById(R.id.item_babyshow_layout_comment).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.inputview_class_show).getVisibility());
		type(page, R.id.input_edit, "孩子们画得真好");
		page.findViewById(R.id.input_send).performClick();
		waitFor(() -> stored("CLASS_SPACE", 5).getJSONArray("replies").length() == 2);
		JSONObject comment = stored("CLASS_SPACE", 5).getJSONArray("replies").getJSONObject(1);
		assertEquals("孩子们画得真好", comment.getString("content"));
		// A comment on the post itself, not an answer to a reply, carries receiver_id 0.
		assertEquals(0, comment.getLong("receiver_id"));
		// The count label reads (n) and counts comments only: the post now has one like and one
		// comment, and the label shows (1).
		waitFor(() -> "(1)".equals(((TextView) rows(page).get(0).findViewById(R.id.item_babyshow_comment_count)).getText().toString()));
	}

	@Test
	public void theFeedPagesByFifteenAndPullsNewPosts() throws Exception {
		// Fifteen new posts plus the seed post make 16, one more than a page.
		for (int i = 1; i <= 15; i++) {
			publish(201, 2, 11, "第" + i + "条");
		}
		ClassSpaceActivity page = openAsTeacher();
		ListView view = (ListView) page.findViewById(R.id.listview_class_show);
		assertEquals(15, titles(view).size());
		assertEquals("第15条", titles(view).get(0));
		// the "查看更多" footer below the last row
		view.getAdapter().getView(view.getCount() - 1, null, view).performClick();
		waitFor(() -> titles(view).size() == 16);
		assertEquals("小一班的第一次户外写生", titles(view).get(15));

		publish(201, 2, 11, "新的一条");
		view.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The drag starts at y 10 and moves down in 50-pixel steps to 400, with event times
		// growing by the same amounts. The newly published post then arrives at the top, making 17
		// rows.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 50; y <= 400; y += 50) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(() -> titles(view).size() == 17);
		assertEquals("新的一条", titles(view).get(0));
	}

	/**
	 * Counts only AlbumnItem entries, so the footer and any other non-post adapter items are
	 * skipped.
	 */
	private static List<String> titles(ListView view) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (view.getAdapter().getItem(i) instanceof AlbumnItem) {
				titles.add(((AlbumnItem) view.getAdapter().getItem(i)).title);
			}
		}
		return titles;
	}

	@Test
	public void answeringAParentsCommentNamesThemAsReceiver() throws Exception {
		// Parent 301 comments on post 5 before the teacher opens the feed, so that comment is the
		// first child of the reply list.
		comment(5, 301, "谢谢老师");
		ClassSpaceActivity page = openAsTeacher();
		ViewGroup replies = (ViewGroup) rows(page).get(0).findViewById(R.id.item_babyshow_reply_list);
		// Tapping an existing reply answers its sender. The new comment's receiver_id is therefore
		// 301 instead of 0.
		replies.getChildAt(0).performClick();
		type(page, R.id.input_edit, "不客气");
		page.findViewById(R.id.input_send).performClick();
		waitFor(() -> stored("CLASS_SPACE", 5).getJSONArray("replies").length() == 2);
		assertEquals(301, stored("CLASS_SPACE", 5).getJSONArray("replies").getJSONObject(1).getLong("receiver_id"));
	}

	@Test
	public void aParentDeletesTheirOwnCommentsButNotAnothers() throws Exception {
		// Adds three comments on post 5: one by teacher 201 and two by parent 301. The id of the
		// last one is kept so it can be deleted from elsewhere.
		comment(5, 201, "欢迎家长留言");
		comment(5, 301, "拍得真好");
		long gone = comment(5, 301, "下次还来");
		ClassSpaceActivity page = open("13900000001", "mama2024", ClassSpaceActivity.class,
				new Intent().putExtra("type", 7).putExtra("role", 3));
		ViewGroup replies = (ViewGroup) rows(page).get(0).findViewById(R.id.item_babyshow_reply_list);
		// Resets the dialogs so that the null check below proves the long press on the teacher's
		// comment opened none.
		ShadowDialog.reset();
		replies.getChildAt(0).performLongClick();
		assertNull(ShadowDialog.getLatestDialog());

		replies.getChildAt(1).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the delete, index 1 holds the last comment, the one that is then removed on the
		// server from another device.
		waitFor(() -> stored("CLASS_SPACE", 5).getJSONArray("replies").length() == 2 && replies.getChildCount() == 2);

		// the last one was deleted from another device meanwhile: the server's reason shows
		get("phoneDeleteReply?reply_id=" + gone);
		replies.getChildAt(1).performLongClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The toast shows the server's message. The list keeps 2 rows because the failed delete
		// leaves it as it was.
		assertEquals("评论不存在", ShadowToast.getTextOfLatestToast());
		assertEquals(2, replies.getChildCount());
	}

	@Test
	public void onAPostDeletedElsewhereCommentAndForwardFailVisibly() throws Exception {
		ClassSpaceActivity page = openAsTeacher();
		get("deleteBusiness?business_type=10006&business_id=5");
		// Post 5 was removed on the server after the feed loaded, so its row still shows, but the
		// comment must fail.
		rows(page).get(0).findViewById(R.id.item_babyshow_layout_comment).performClick();
		type(page, R.id.input_edit, "还在吗");
		page.findViewById(R.id.input_send).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(page.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		// The count stays (0) because a failed comment is not added to the row.
		assertEquals("(0)", ((TextView) rows(page).get(0).findViewById(R.id.item_babyshow_comment_count)).getText().toString());

		// Clears the toasts so the wait below sees only the forward's toast, not the comment's.
		ShadowToast.reset();
		rows(page).get(0).findViewById(R.id.tv_top_right).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("转发失败，请检查网络", ShadowToast.getTextOfLatestToast());
		// A failed forward copies nothing into SCHOOL_WORKS.
		assertEquals(0, server.items("SCHOOL_WORKS").length());
	}

	@Test
	public void thePublisherDeletesAPost() throws Exception {
		ClassSpaceActivity page = openAsTeacher();
		View delete = rows(page).get(0).findViewById(R.id.item_babyshow_layoutdelete);
		// The delete control shows on the seed post for this teacher, its publisher.
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Both the server and the list must lose post 5. stored returns null once that id is gone.
		waitFor(() -> stored("CLASS_SPACE", 5) == null && rows(page).isEmpty());
	}

	@Test
	public void teacherForwardsAPostToTheFunHome() throws Exception {
		ClassSpaceActivity page = openAsTeacher();
		View forward = rows(page).get(0).findViewById(R.id.tv_top_right);
		assertEquals(View.VISIBLE, forward.getVisibility());
		forward.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The forward stores one copy carrying the post's text under the forwarding teacher's
		// account 201.
		assertEquals(1, server.items("SCHOOL_WORKS").length());
		JSONObject copy = server.items("SCHOOL_WORKS").getJSONObject(0);
		assertEquals("小一班的第一次户外写生", copy.getString("content"));
		assertEquals(201, copy.getLong("account_id"));
		assertEquals("成功转发至趣味家园", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void parentsSeeNoForwardAndPublishOnlyAsVip() throws Exception {
		ClassSpaceActivity page = open("13900000001", "mama2024", ClassSpaceActivity.class,
				new Intent().putExtra("type", 7).putExtra("role", 3));
		assertEquals(View.GONE, rows(page).get(0).findViewById(R.id.tv_top_right).getVisibility());
		page.findViewById(R.id.public_head_in).performClick();
		// Here the publish tap opens RecordActivity for a result, with the parent's business type
		// 7 and role 3.
		Intent record = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("com.norvonix.parent.activity.RecordActivity", record.getComponent().getClassName());
		assertEquals(7, record.getIntExtra("businesstype", 0));
		assertEquals(3, record.getIntExtra("role", 0));

		// Once a default AppRightConfig is set as the app right, the same tap starts
		// ActivityPubConfirmActivity instead, without a result.
		com.norvonix.parent.manager.UserDataManager.getInstance().setAppRight(new com.norvonix.parent.config.AppRightConfig());
		page.findViewById(R.id.public_head_in).performClick();
		assertEquals("com.norvonix.parent.activity.ActivityPubConfirmActivity",
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sharingAPostHandsOnItsLinkAndRecordsTheShare() throws Exception {
		ClassSpaceActivity page = openAsTeacher();
		rows(page).get(0).findViewById(R.id.item_babyshow_layout_share).performClick();
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent. Its text ends with the post's share link, here
		// shareUrl5 for post 5.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("shareUrl5"));
		waitFor(() -> stored("CLASS_SPACE", 5).getJSONArray("replies").length() == 1);
		JSONArray replies = stored("CLASS_SPACE", 5).getJSONArray("replies");
		// The share is stored as reply_type 3 with receiver_id 201, the teacher's account.
		assertEquals(3, replies.getJSONObject(0).getInt("reply_type"));
		assertEquals(201, replies.getJSONObject(0).getLong("receiver_id"));
		// points for sharing
		waitFor(() -> server.items("INTEGRAL").toString().contains("\"tShare\""));
	}
}
