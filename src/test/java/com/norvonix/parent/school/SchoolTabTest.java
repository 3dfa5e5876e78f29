/*
 * Tests the school tab of the main screen against the test server. openTab signs in, builds
 * MainActivity, taps the first tab, finds the school fragment by type, and waits until the feed
 * spinner hides and the banner pager has a page. Fun-home posts from other devices go in through
 * publish as multipart uploads. The stored SCHOOL_WORKS items are read with post, and the rendered
 * ShowView rows with rows. host is kept so a test can pause and resume the activity to make the
 * tab reload.
 */
package com.norvonix.parent.school;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivityPubConfirmActivity;
import com.norvonix.parent.activity.ActivityViewWebActivity;
import com.norvonix.parent.activity.ListStaffinfoActivity;
import com.norvonix.parent.activity.MainActivity;
import com.norvonix.parent.activity.RecordActivity;
import com.norvonix.parent.babyworks.ListBabyWorksActivity;
import com.norvonix.parent.config.AppRightConfig;
import com.norvonix.parent.cook.DetailCookActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.view.ShowView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The school tab (tab 0 of every role): banner, fun-home feed, publishing, deleting, tiles. */
public class SchoolTabTest extends AppTestBase {

	/**
	 * Set by openTab and used by thePublisherDeletesAPost to pause and resume the activity.
	 */
	private ActivityController<MainActivity> host;

	/** Signs in, opens the tab host and taps the school tab; returns its fragment once the feed has come. */
	private MainPubSchoolFragment openTab(String account, String password) throws Exception {
		// signIn returns the Intent that MainActivity is built with.
		host = Robolectric.buildActivity(MainActivity.class, signIn(account, password)).setup();
		MainActivity main = host.get();
		TextView tab = (TextView) ((ViewGroup) main.findViewById(R.id.main_tabhost)).getChildAt(0);
		assertEquals("学校", tab.getText().toString());
		tab.performClick();
		assertTrue(tab.isSelected());
		MainPubSchoolFragment school = null;
		// The fragment is found by type among those the activity holds, not by tag.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MainPubSchoolFragment) {
				school = (MainPubSchoolFragment) f;
			}
		}
		View view = school.getView();
		// The banner's first child is its pager. A test may click a banner page only once the
		// pager has at least one child.
		waitFor(() -> view.findViewById(R.id.progress_school_fragment).getVisibility() == View.GONE
				&& ((ViewGroup) view.findViewById(R.id.banner)).getChildAt(0) != null
				&& ((ViewGroup) ((ViewGroup) view.findViewById(R.id.banner)).getChildAt(0)).getChildCount() > 0);
		return school;
	}

	@Test
	public void aParentTapsABannerAdAndItsPageOpens() throws Exception {
		MainPubSchoolFragment school = openTab("13900000001", "mama2024");
		ViewGroup pager = (ViewGroup) ((ViewGroup) school.getView().findViewById(R.id.banner)).getChildAt(0);
		pager.getChildAt(0).performClick();
		Intent web = shadowOf(school.getActivity()).getNextStartedActivity();
		assertEquals(ActivityViewWebActivity.class.getName(), web.getComponent().getClassName());
		String title = web.getStringExtra("title");
		// Which ad comes first is not fixed, so either title is accepted. The url index must then
		// match that title: 0 for the first ad, 1 for the second.
		assertTrue(title, title.equals("春季亲子运动会") || title.equals("秋季招生开始啦"));
		assertTrue(web.getStringExtra("url").endsWith("schoolAd?id=" + (title.equals("春季亲子运动会") ? 0 : 1)));
	}

	@Test
	public void aTeacherLikesAndCommentsOnAFunHomePost() throws Exception {
		// The post comes from account 101, so the teacher who signs in is not its author.
		long id = publish(101, "园里的樱花开了");
		MainPubSchoolFragment school = openTab("13800000002", "teach2024");
		waitFor(() -> rows(school).size() == 1);
		assertEquals("王丽华", rows(school).get(0).authorname.getText().toString());

		// A praise tap is stored as a reply of type 1 with the teacher's account as sender.
		rows(school).get(0).findViewById(R.id.item_babyshow_layout_praise).performClick();
		// The like is sent in the background, so the server store is polled until the reply
		// appears.
		waitFor(() -> post(id).getJSONArray("replies").length() == 1);
		JSONObject like = post(id).getJSONArray("replies").getJSONObject(0);
		assertEquals(1, like.getInt("reply_type"));
		assertEquals(201, like.getLong("sender_id"));

		rows(school).get(0).findViewById(R.id.item_babyshow_layout_comment).performClick();
		((TextView) school.getView().findViewById(R.id.input_edit)).setText("真美");
		school.getView().findViewById(R.id.input_send).performClick();
		waitFor(() -> post(id).getJSONArray("replies").length() == 2);
		JSONObject comment = post(id).getJSONArray("replies").getJSONObject(1);
		assertEquals("真美", comment.getString("content"));
		// A comment made from the post's comment button is expected to carry receiver 0.
		assertEquals(0, comment.getLong("receiver_id"));
	}

	@Test
	public void aVipParentPublishesToTheFunHomeOthersAreAskedToJoin() throws Exception {
		MainPubSchoolFragment school = openTab("13900000001", "mama2024");
		View publish = school.getView().findViewById(R.id.public_head_in);
		assertEquals(View.VISIBLE, publish.getVisibility());
		publish.performClick();
		Intent record = shadowOf(school.getActivity()).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), record.getComponent().getClassName());
		// The record screen is expected to get business type 10014 and business id 1 as extras.
		assertEquals(10014, record.getIntExtra("businesstype", 0));
		assertEquals(1L, record.getLongExtra("businessid", 0));

		// A fresh AppRightConfig replaces the parent's rights, so the same button now starts the
		// join page instead of the record screen.
		UserDataManager.getInstance().setAppRight(new AppRightConfig());
		publish.performClick();
		assertEquals(ActivityPubConfirmActivity.class.getName(),
				shadowOf(school.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thePublisherDeletesAPost() throws Exception {
		// The post is by account 201, the teacher who signs in, so the delete button is shown.
		long id = publish(201, "今天的手工课");
		MainPubSchoolFragment school = openTab("13800000002", "teach2024");
		waitFor(() -> rows(school).size() == 1);
		rows(school).get(0).findViewById(R.id.item_babyshow_layoutdelete).performClick();
		// The confirm screen is started for a result with the type and id of the post to delete.
		Intent confirm = shadowOf(school.getActivity()).getNextStartedActivityForResult().intent;
		assertEquals(10014, confirm.getIntExtra("business_type", 0));
		assertEquals(id, confirm.getLongExtra("business_id", 0));
		ActivityDeleteConfirmActivity page = Robolectric.buildActivity(ActivityDeleteConfirmActivity.class, confirm).setup().get();
		assertEquals("确定要删除这条内容吗？", ((TextView) page.findViewById(R.id.switch_msg)).getText().toString());
		page.findViewById(R.id.btn_apply).performClick();
		waitFor(page::isFinishing);
		// The post must be gone from the store as soon as the confirm screen finishes.
		assertEquals(0, server.items("SCHOOL_WORKS").length());
		// back on the tab, the feed reloads without the post
		host.pause().resume();
		waitFor(() -> rows(school).isEmpty());
	}

	@Test
	public void theTilesOpenTheirScreensAndShowNews() throws Exception {
		publish(101, "园里的樱花开了");
		MainPubSchoolFragment school = openTab("13800000001", "head2024");
		View view = school.getView();
		// the seed holds a menu (SCHOOL_COOK) and no works; a fun-home post is no work
		waitFor(() -> view.findViewById(R.id.dot_school_cook).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, view.findViewById(R.id.dot_school_works).getVisibility());

		view.findViewById(R.id.school_pic_layout).performClick();
		assertEquals(ListBabyWorksActivity.class.getName(),
				shadowOf(school.getActivity()).getNextStartedActivity().getComponent().getClassName());
		view.findViewById(R.id.school_cook_layout).performClick();
		Intent cook = shadowOf(school.getActivity()).getNextStartedActivity();
		assertEquals(DetailCookActivity.class.getName(), cook.getComponent().getClassName());
		// The cook screen is expected to get type 6.
		assertEquals(6, cook.getIntExtra("type", 0));

		view.findViewById(R.id.school_teachers_layout).performClick();
		Intent toStaff = shadowOf(school.getActivity()).getNextStartedActivity();
		assertEquals(ListStaffinfoActivity.class.getName(), toStaff.getComponent().getClassName());
		ListStaffinfoActivity staff = Robolectric.buildActivity(ListStaffinfoActivity.class, toStaff).setup().get();
		GridView grid = (GridView) staff.findViewById(R.id.staffinfo_grid);
		// The staff adapter is set in the background, so the test waits for it to exist and to
		// hold 3 members.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		// Position 1 is the second member. The web page gets that member's name as its title and
		// their account id in the url.
		grid.performItemClick(null, 1, 0);
		Intent page = shadowOf(staff).getNextStartedActivity();
		assertEquals(ActivityViewWebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("李静", page.getStringExtra("title"));
		assertTrue(page.getStringExtra("url").endsWith("staffPage?account_id=201"));
	}

	private static List<ShowView> rows(MainPubSchoolFragment school) {
		List<ShowView> rows = new ArrayList<>();
		collect(school.getView().findViewById(R.id.listview_school_fragment), rows);
		return rows;
	}

	/**
	 * Depth-first collection of ShowView rows, as in the mailbox test; a ShowView's own children
	 * are not searched.
	 */
	private static void collect(View view, List<ShowView> rows) {
		if (view instanceof ShowView) {
			rows.add((ShowView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), rows);
			}
		}
	}

	private JSONObject post(long id) throws Exception {
		JSONArray all = server.items("SCHOOL_WORKS");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getLong("id") == id) {
				return all.getJSONObject(i);
			}
		}
		// Returns null when no stored post has this id.
		return null;
	}

	/** A text post to the fun-home (type 7) from another device; returns its id. */
	private long publish(long accountId, String text) throws Exception {
		// The multipart body is built by hand: one part for each field, each opened by the
		// boundary, and the whole ended by the boundary followed by "--".
		String boundary = "----school";
		StringBuilder body = new StringBuilder();
		String[][] fields = {{"account_id", "" + accountId}, {"type", "7"}, {"reference_id", "1"}, {"title", text}, {"content", text}};
		for (String[] f : fields) {
			body.append("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n");
		}
		body.append("--" + boundary + "--\r\n");
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/multiuploadUrl").openConnection();
		conn.setDoOutput(true);
		// The boundary is declared in the content type so the server can split the parts.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		// An answer code of 0 is required before the id is read.
		assertEquals(0, new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getInt("code"));
		JSONArray posts = server.items("SCHOOL_WORKS");
		// The id is taken from the last stored item, which is expected to be the post just
		// uploaded.
		return posts.getJSONObject(posts.length() - 1).getLong("id");
	}
}
