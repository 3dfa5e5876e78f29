/*
 * Tests the principal mailbox and the letter-writing screen against the test server. Letters from
 * other phones go to feedLeaveMessage through letter, and stored letters are read back from the
 * MANAGER_MAIL items. open builds the mailbox and waits for its spinner. rows walks the whole list
 * tree for CommentView rows. One test changes account midway: it deletes the saved password and
 * clears user data before signing in again, so the second mailbox loads as a different parent.
 */
package com.norvonix.parent.report.managermailreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.NewManagerFeed;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.CommentView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The principal mailbox (the head reads all, a parent their own; reply); writing a letter. */
public class MailboxTest extends AppTestBase {

	@Test
	public void parentWritesALetterFromTheMailbox() throws Exception {
		signIn("13900000001", "mama2024");
		ListManagerMailActivity mailbox = open();
		// the publish button shows its word
		assertEquals("新建", ((TextView) mailbox.findViewById(R.id.public_head_in)).getHint().toString());
		mailbox.findViewById(R.id.public_head_in).performClick();
		// The writing screen is started for a result, and its intent is kept so the result can be
		// handed back to the mailbox later.
		Intent write = shadowOf(mailbox).getNextStartedActivityForResult().intent;
		NewManagerFeed page = Robolectric.buildActivity(NewManagerFeed.class, write).setup().get();
		// This check box picks the advice type, which is stored as type 2.
		page.findViewById(R.id.mCheck_advice).performClick();
		type(page, R.id.leave_message_value, "希望增加户外活动时间");
		// one tap submits
		page.findViewById(R.id.submit).performClick();
		// The page finishes only after the submit has gone through, so the store is read after
		// isFinishing turns true.
		waitFor(() -> page.isFinishing());

		JSONObject letter = server.items("MANAGER_MAIL").getJSONObject(0);
		assertEquals(2, letter.getInt("type"));
		// The account and student ids are not typed on the page; they come from the signed-in
		// parent.
		assertEquals(301, letter.getLong("account_id"));
		assertEquals(1001, letter.getLong("student_id"));
		// Handing RESULT_OK back makes the mailbox reload, and the new letter then shows up as its
		// only row.
		shadowOf(mailbox).receiveResult(write, Activity.RESULT_OK, null);
		waitFor(() -> rows(mailbox).size() == 1);
		assertEquals("希望增加户外活动时间", rows(mailbox).get(0).title.getText().toString());
	}

	@Test
	public void headReadsEveryLetterAndRepliesAndTheParentSeesOnlyTheirOwn() throws Exception {
		// Type 3 is expected to show the complaint badge. mine keeps the server's id so the reply
		// can be matched to this letter.
		long mine = letter(303, 1004, 3, "校车太晚了");
		letter(301, 1001, 1, "谢谢老师们");
		signIn("13800000001", "head2024");
		ListManagerMailActivity mailbox = open();
		assertEquals(2, rows(mailbox).size());
		CommentView row = row(mailbox, "校车太晚了");
		TextView badge = (TextView) row.findViewById(R.id.manager_mail_type);
		assertEquals("投诉", badge.getText().toString());
		assertEquals("林小雨奶奶  【周可可奶奶，中一班】", row.authorname.getText().toString());
		// The reply button opens the activity's own input bar, which is why input_edit and
		// input_send are looked up on the mailbox.
		row.findViewById(R.id.item_reply_text_btn).performClick();
		type(mailbox, R.id.input_edit, "明天起提前十分钟");
		mailbox.findViewById(R.id.input_send).performClick();
		// The reply is sent in the background, so the test polls the server until exactly one
		// reply is stored.
		waitFor(() -> server.items("MANAGER_MAIL").getJSONObject(0).getJSONArray("replies").length() == 1);
		JSONObject reply = server.items("MANAGER_MAIL").getJSONObject(0).getJSONArray("replies").getJSONObject(0);
		// Checking the id confirms that item 0 of the store is the complaint letter that got the
		// reply.
		assertEquals(mine, server.items("MANAGER_MAIL").getJSONObject(0).getLong("id"));
		assertEquals(101, reply.getLong("sender_id"));
		assertEquals(2, reply.getInt("reply_type"));

		// Both the saved password and the cached user data are cleared, or the next sign-in could
		// reuse the head's session.
		ShareUtil.getInstance().deleteConfig("password");
		UserDataManager.clear();
		signIn("13900000003", "nainai2024");
		ListManagerMailActivity own = open();
		// Parent 303 wrote only the complaint, so their mailbox holds just that one letter.
		assertEquals(1, rows(own).size());
		// Parents do not see the type badge.
		assertEquals(View.GONE, rows(own).get(0).findViewById(R.id.manager_mail_type).getVisibility());
		ViewGroup replies = (ViewGroup) rows(own).get(0).findViewById(R.id.item_babyshow_reply_list);
		// Each reply shows as the replier's name, a colon, then the content.
		assertEquals("王丽华:明天起提前十分钟",
				((TextView) replies.getChildAt(0).findViewById(R.id.item_reply_name)).getText().toString());
	}

	@Test
	public void aLetterNeedsTextAndAType() throws Exception {
		signIn("13900000001", "mama2024");
		NewManagerFeed page = Robolectric.buildActivity(NewManagerFeed.class).setup().get();
		// With the content empty, the first check fails on the text before the type is looked at.
		page.findViewById(R.id.submit).performClick();
		assertEquals("请填写留言内容", ShadowToast.getTextOfLatestToast());
		type(page, R.id.leave_message_value, "建议");
		// a second tap at once is taken as the same tap
		page.findViewById(R.id.submit).performClick();
		assertEquals(1, ShadowToast.shownToastCount());
		// 600 ms outlasts that window, so the next tap is handled and gets as far as the
		// missing-type check.
		Thread.sleep(600);
		page.findViewById(R.id.submit).performClick();
		assertEquals("请选择留言类型", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// Neither failed check may store a letter.
		assertEquals(0, server.items("MANAGER_MAIL").length());
	}

	/** The mailbox as the parent's class hub tile (or a push) opens it, once its first page has come. */
	private ListManagerMailActivity open() throws Exception {
		Intent intent = new Intent().setClass(BbcApplication.context, ListManagerMailActivity.class);
		// No extras are set, as when the mailbox is opened from a tile or a push.
		ListManagerMailActivity mailbox = Robolectric.buildActivity(ListManagerMailActivity.class, intent).setup().get();
		waitFor(() -> mailbox.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		return mailbox;
	}

	private static CommentView row(Activity mailbox, String content) {
		for (CommentView row : rows(mailbox)) {
			if (content.equals(row.title.getText().toString())) {
				return row;
			}
		}
		// A missing letter fails the test with its content in the message.
		throw new AssertionError("no letter " + content);
	}

	private static List<CommentView> rows(Activity mailbox) {
		List<CommentView> rows = new ArrayList<>();
		collect(mailbox.findViewById(R.id.mail_list1), rows);
		return rows;
	}

	/**
	 * Depth-first, so rows come out in layout order. A CommentView's own children are not
	 * searched.
	 */
	private static void collect(View view, List<CommentView> rows) {
		if (view instanceof CommentView) {
			rows.add((CommentView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), rows);
			}
		}
	}

	/** A letter sent from another parent's phone; returns its id. */
	private long letter(long parentId, long studentId, int type, String content) throws Exception {
		// The form is built by hand. Only content is URL-encoded, because the other values are
		// numbers.
		String form = "parent_id=" + parentId + "&school_id=1&student_id=" + studentId + "&type=" + type + "&content="
				+ URLEncoder.encode(content, "UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/feedLeaveMessage").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		JSONObject answer = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		// The new letter's id is read from target.business_id in the server's answer.
		return answer.getJSONObject("target").getLong("business_id");
	}
}
