/*
 * Tests a child's comment list and the rated-comment form against the test server. Comments and
 * replies are seeded with `post`, which sends a form straight to the server and asserts code 0, so
 * they appear as if written on another device. `replies` then reads a comment's stored reply array
 * by its id. `open` starts the list with the child and an `itemposition` extra and waits for the
 * progress view to hide. `rows` walks the view tree to collect each `CommentStudentView`.
 */
package com.norvonix.parent.comment_student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.view.CommentStudentView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A child's comments with like, reply and delete; writing a comment. */
public class StudentCommentsTest extends AppTestBase {

	@Test
	public void teacherWritesARatedCommentFromTheChildsList() throws Exception {
		signIn("13800000002", "teach2024");
		// `rosterRow` hands the list the same StudentItem object that the signed-in teacher's
		// roster holds.
		ListSingleStudentCommentsActivity list = open(rosterRow(1001), 0);
		list.findViewById(R.id.public_head_in).performClick();
		Intent write = shadowOf(list).getNextStartedActivityForResult().intent;
		NewPointActivity page = Robolectric.buildActivity(NewPointActivity.class, write).setup().get();
		assertEquals("林小雨", ((TextView) page.findViewById(R.id.point_selects_student)).getText().toString());
		type(page, R.id.point_title_value, "今天很棒");
		GridView grid = (GridView) page.findViewById(R.id.new_point_gridview);
		// The rating grid fills in after setup; more than two children are needed before
		// `getChildAt(2)` can be used.
		waitFor(() -> grid.getChildCount() > 2);
		((RatingBar) grid.getChildAt(1).findViewById(R.id.evaluate_type_rating)).setRating(4);
		((RatingBar) grid.getChildAt(2).findViewById(R.id.evaluate_type_rating)).setRating(2);
		page.findViewById(R.id.submit).performClick();
		waitFor(() -> page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

		JSONObject stored = server.items("BABY_POINT").getJSONObject(0);
		assertEquals(1001, stored.getLong("student_id"));
		assertEquals(201, stored.getLong("account_id"));
		// The ratings set on grid rows 1 and 2 are stored as name 2 with value 4 and name 3 with
		// value 2. Row 0 was left unrated and does not appear in the array.
		assertEquals("[{\"name\":2,\"value\":4},{\"name\":3,\"value\":2}]", stored.getJSONArray("subitems").toString());
		shadowOf(list).receiveResult(write, Activity.RESULT_OK, null);
		waitFor(() -> rows(list).size() == 1);
		assertEquals("今天很棒", rows(list).get(0).title.getText().toString());
		// The new row's own grid shows the two rated items.
		assertEquals(2, rows(list).get(0).grid.getAdapter().getCount());
	}

	@Test
	public void parentLikesAndRepliesToACommentTheFeedOpens() throws Exception {
		// Seeds two comments from account 201 and keeps only the first id, because the list is
		// opened at that id.
		long id = comment(201, 1001, "午睡很好");
		comment(201, 1001, "吃饭很香");
		signIn("13900000001", "mama2024");
		// as the child tab's feed item 10003 opens it: the comment tapped and those before it
		ListSingleStudentCommentsActivity list = open(UserDataManager.getInstance().getStudentiterm(), id);
		// One row shows even though two comments are stored.
		assertEquals(1, rows(list).size());
		CommentStudentView row = rows(list).get(0);
		row.findViewById(R.id.item_babyshow_layout_praise).performClick();
		waitFor(() -> replies(id).length() == 1);
		// A like is stored as a reply with `reply_type` 1.
		assertEquals(1, replies(id).getJSONObject(0).getInt("reply_type"));
		// a second tap is refused on the phone
		rows(list).get(0).findViewById(R.id.item_babyshow_layout_praise).performClick();
		// Checked right after the tap with no wait, so the refusal is decided on the phone.
		assertEquals(list.getString(R.string.has_liked), ShadowToast.getTextOfLatestToast());

		rows(list).get(0).findViewById(R.id.item_reply_text_btn).performClick();
		assertEquals(View.VISIBLE, list.findViewById(R.id.inputview_comment_show).getVisibility());
		type(list, R.id.input_edit, "谢谢老师");
		list.findViewById(R.id.input_send).performClick();
		waitFor(() -> replies(id).length() == 2);
		assertEquals("谢谢老师", replies(id).getJSONObject(1).getString("content"));
		// The reply's sender is 301, the signed-in parent, not the comment's author 201.
		assertEquals(301, replies(id).getJSONObject(1).getLong("sender_id"));
		// Sending hides the input bar again.
		assertEquals(View.GONE, list.findViewById(R.id.inputview_comment_show).getVisibility());
	}

	@Test
	public void answeringSomeoneElsesReplyNamesThemAndSendsItToThem() throws Exception {
		long id = comment(201, 1001, "午睡很好");
		// Seeds a reply from account 303, so tapping that reply makes 303 the receiver.
		reply(id, 303, "奶奶看到了");
		signIn("13900000001", "mama2024");
		ListSingleStudentCommentsActivity list = open(UserDataManager.getInstance().getStudentiterm(), 0);
		ViewGroup replyRows = (ViewGroup) rows(list).get(0).findViewById(R.id.item_babyshow_reply_list);
		replyRows.getChildAt(0).performClick();
		// The hint names the tapped reply's sender, which shows that reply is the one being
		// answered.
		assertEquals("回复林小雨奶奶:", ((EditText) list.findViewById(R.id.input_edit)).getHint().toString());
		type(list, R.id.input_edit, "奶奶辛苦了");
		list.findViewById(R.id.input_send).performClick();
		waitFor(() -> replies(id).length() == 2);
		// The new reply goes to the tapped reply's sender.
		assertEquals(303, replies(id).getJSONObject(1).getLong("receiver_id"));
	}

	@Test
	public void authorDeletesTheirComment() throws Exception {
		comment(201, 1001, "午睡很好");
		signIn("13800000002", "teach2024");
		ListSingleStudentCommentsActivity list = open(rosterRow(1001), 0);
		View delete = rows(list).get(0).findViewById(R.id.item_babyshow_layoutdelete);
		// The delete control shows for the teacher who wrote the comment.
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits on both the stored records and the rows, so the comment must be gone on the server
		// and on screen.
		waitFor(() -> server.items("BABY_POINT").length() == 0 && rows(list).isEmpty());
	}

	@Test
	public void othersCannotDeleteAndANewCommentNeedsAChild() throws Exception {
		comment(201, 1001, "午睡很好");
		signIn("13800000001", "head2024");
		// Builds the child by hand, with only its id and name set.
		StudentItem child = new StudentItem();
		child.student_id = 1001;
		child.student_name = "林小雨";
		ListSingleStudentCommentsActivity list = open(child, 0);
		// The head did not write the comment, so its delete control is hidden.
		assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.item_babyshow_layoutdelete).getVisibility());
		// the class hub's "+" opens the page with no child chosen
		NewPointActivity page = Robolectric.buildActivity(NewPointActivity.class).setup().get();
		page.findViewById(R.id.submit).performClick();
		assertEquals(page.getString(R.string.select_student), ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		// Still the one seeded comment, so the refused submit sent nothing.
		assertEquals(1, server.items("BABY_POINT").length());
	}

	/** The child as the teacher's roster row hands it on. */
	private static StudentItem rosterRow(long studentId) {
		for (StudentItem item : UserDataManager.getInstance().getStudentListData().getDataList()) {
			if (item.student_id == studentId) {
				return item;
			}
		}
		// Fails the test if the signed-in roster has no row for that student.
		throw new AssertionError("no student " + studentId);
	}

	private ListSingleStudentCommentsActivity open(StudentItem child, long itemposition) throws Exception {
		Intent intent = new Intent().setClass(BbcApplication.context, ListSingleStudentCommentsActivity.class)
				.putExtra("item", child).putExtra("itemposition", itemposition);
		ListSingleStudentCommentsActivity list = Robolectric.buildActivity(ListSingleStudentCommentsActivity.class, intent)
				.setup().get();
		// The hidden progress view marks the end of the first load.
		waitFor(() -> list.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		return list;
	}

	/** The comment rows the list shows, top first. */
	private static List<CommentStudentView> rows(Activity list) {
		List<CommentStudentView> rows = new ArrayList<>();
		collect(list.findViewById(R.id.class_comment_list), rows);
		return rows;
	}

	/**
	 * Recurses depth first in child order, so rows come out top first. Once a `CommentStudentView`
	 * is found, its children are not searched.
	 */
	private static void collect(View view, List<CommentStudentView> rows) {
		if (view instanceof CommentStudentView) {
			rows.add((CommentStudentView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), rows);
			}
		}
	}

	private JSONArray replies(long id) throws Exception {
		JSONArray comments = server.items("BABY_POINT");
		for (int i = 0; i < comments.length(); i++) {
			if (comments.getJSONObject(i).getLong("id") == id) {
				return comments.getJSONObject(i).getJSONArray("replies");
			}
		}
		// An unknown id fails the test.
		throw new AssertionError("no comment " + id);
	}

	/** A comment written from another device; returns its id. */
	private long comment(long authorId, long studentId, String title) throws Exception {
		// The content field is itself JSON text and is URL-encoded like the title. The new
		// comment's id is read from `target.business_id` in the answer.
		return post("commentStudentUrl", "teacher_id=" + authorId + "&student_id=" + studentId + "&class_id=11&title="
				+ URLEncoder.encode(title, "UTF-8") + "&content=" + URLEncoder.encode("{\"content\":[{\"name\":1,\"value\":5}]}", "UTF-8"))
				.getJSONObject("target").getLong("business_id");
	}

	private void reply(long id, long senderId, String text) throws Exception {
		// Posts a reply to the comment as if from account senderId on another device, with
		// business type 10003 and receiver 0.
		post("replyMessageUrl", "business_type=10003&business_id=" + id + "&reply_type=2&receiver_id=0&sender_id=" + senderId
				+ "&content=" + URLEncoder.encode(text, "UTF-8"));
	}

	private JSONObject post(String name, String form) throws Exception {
		// `setDoOutput(true)` turns HttpURLConnection's default GET into a POST that sends the
		// form as the body.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + name).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream sends the request; an HTTP error status makes `getInputStream`
		// throw here.
		JSONObject answer = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
		// The whole answer is the failure message, so a non-zero code shows what the server said.
		assertEquals(answer.toString(), 0, answer.getInt("code"));
		return answer;
	}
}
