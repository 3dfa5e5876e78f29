/*
 * Drives the forum screens end to end against the test server. In the first test a teacher opens
 * the community tab, goes from the forum's floating button to EditPage, picks a category in
 * ActivitySwitchCategory and posts; the test then checks the one FORUM_POST record the server
 * stored. A second test trips each of EditPage's checks in turn and confirms nothing reached the
 * server. A third confirms that a parent's tab host holds no MainForumFragment. Activities are
 * chained by hand: each started intent is read from the shadow and built with Robolectric.
 */
package com.norvonix.parent.Forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.MainActivity;
import com.norvonix.parent.xrichtext.ActivitySwitchCategory;
import com.norvonix.parent.xrichtext.EditPage;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The forum tab of teachers and heads, and writing a post in a chosen category. */
public class ForumTest extends AppTestBase {

	@Test
	public void teacherWritesAPostInAChosenCategory() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13800000002", "teach2024")).setup().get();
		tab(main, "社区");
		View forum = forum(main).getView();
		View fab = forum.findViewById(R.id.record_choose_fab);
		// waitFor pumps the looper while server answers arrive, until the floating button turns
		// visible.
		waitFor(() -> fab.getVisibility() == View.VISIBLE);
		forum.findViewById(R.id.public_head_in).performClick();
		// The head button starts a chooser intent, which is only read here, so no chooser opens.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());

		fab.performClick();
		Intent toEdit = shadowOf(main).getNextStartedActivity();
		// The names reach EditPage in this order, so position 1 below is the second one.
		assertEquals(Arrays.asList("教学心得", "育儿交流", "园所活动"), toEdit.getStringArrayListExtra("categoryName"));
		EditPage edit = Robolectric.buildActivity(EditPage.class, toEdit).setup().get();
		edit.findViewById(R.id.edit_page_category).performClick();
		Intent toSwitch = shadowOf(edit).getNextStartedActivityForResult().intent;
		ActivitySwitchCategory pick = Robolectric.buildActivity(ActivitySwitchCategory.class, toSwitch).setup().get();
		ListView categories = (ListView) pick.findViewById(R.id.switch_listview);
		assertEquals(3, categories.getAdapter().getCount());
		// The categoryId asserted below is the id that EditPage pairs with this position.
		categories.performItemClick(null, 1, 0);
		assertTrue(pick.isFinishing());
		// The picker's result is handed back by hand, since the two activities were built
		// separately.
		shadowOf(edit).receiveResult(toSwitch, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		waitFor(() -> "育儿交流".equals(((TextView) edit.findViewById(R.id.edit_page_category)).getText().toString()));

		type(edit, R.id.edit_page_title, "午睡难的孩子");
		type(edit, R.id.edit_page_content, "睡前讲个短故事，效果不错。");
		edit.findViewById(R.id.public_head_in).performClick();
		waitFor(edit::isFinishing);
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		JSONArray posts = server.items("FORUM_POST");
		assertEquals(1, posts.length());
		JSONObject post = posts.getJSONObject(0);
		assertEquals("2", post.getString("categoryId"));
		assertEquals("午睡难的孩子", post.getString("title"));
		// account_id is stored as a number, so it is read with getLong and compared to 201.
		assertEquals(201, post.getLong("account_id"));
	}

	@Test
	public void postNeedsCategoryTitleAndText() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13800000001", "head2024")).setup().get();
		View fab = forum(main).getView().findViewById(R.id.record_choose_fab);
		waitFor(() -> fab.getVisibility() == View.VISIBLE);
		fab.performClick();
		EditPage edit = Robolectric.buildActivity(EditPage.class, shadowOf(main).getNextStartedActivity()).setup().get();
		View send = edit.findViewById(R.id.public_head_in);
		// Title and text are filled first, so the missing category is the only failing check.
		type(edit, R.id.edit_page_title, "标题");
		type(edit, R.id.edit_page_content, "内容");
		send.performClick();
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());

		Intent toSwitch = clickCategory(edit);
		// A result carrying position 0 is passed in directly, without building the picker.
		shadowOf(edit).receiveResult(toSwitch, Activity.RESULT_OK, new Intent().putExtra("position", 0));
		waitFor(() -> "教学心得".equals(((TextView) edit.findViewById(R.id.edit_page_category)).getText().toString()));
		// A single space trims to empty, so the title counts as missing.
		type(edit, R.id.edit_page_title, " ");
		send.performClick();
		assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.edit_page_title, "标题");
		type(edit, R.id.edit_page_content, "");
		send.performClick();
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		// One more pass of the looper lets any stray request arrive before the server count is
		// read.
		waitFor(() -> true);
		assertEquals(0, server.items("FORUM_POST").length());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void parentsHaveNoForumTab() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13900000001", "mama2024")).setup().get();
		// forum returns null when no fragment of that type is attached, which is what a parent
		// account gets.
		assertEquals(null, forum(main));
	}

	private static MainForumFragment forum(MainActivity main) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof MainForumFragment) {
				return (MainForumFragment) fragment;
			}
		}
		return null;
	}

	private static Intent clickCategory(EditPage edit) {
		edit.findViewById(R.id.edit_page_category).performClick();
		return shadowOf(edit).getNextStartedActivityForResult().intent;
	}
}
