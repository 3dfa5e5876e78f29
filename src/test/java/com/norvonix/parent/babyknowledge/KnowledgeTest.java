/*
 * Signs a parent in, opens the parenting-article list screen, and checks three things: the titles
 * it loads, the web page a tapped row starts, and that resuming the screen reloads the list
 * without doubling it. `titles` reads the titles from the list's adapter, so each check sees
 * loaded data rather than laid-out rows.
 */
package com.norvonix.parent.babyknowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The parenting-knowledge articles, opened as a web page. */
public class KnowledgeTest extends AppTestBase {

	@Test
	public void parentReadsAnArticle() throws Exception {
		signIn("13900000001", "mama2024");
		ActivityController<TeacherCommunityActivity> controller = Robolectric.buildActivity(TeacherCommunityActivity.class,
				new Intent(BbcApplication.context, TeacherCommunityActivity.class)).setup();
		TeacherCommunityActivity activity = controller.get();
		ListView view = (ListView) activity.findViewById(R.id.listview_tc_fragment);
		// Waits for both rows and a hidden progress bar, so the assertion below never runs on a
		// list that is still loading.
		waitFor(() -> titles(view).size() > 0 && activity.findViewById(R.id.progress_tc_fragment).getVisibility() == View.GONE);
		// the parenting articles, newest first
		assertEquals("[秋季预防感冒, 入园焦虑的应对, 宝宝挑食怎么办]", titles(view).toString());

		// Position 2 is the third title shown, and the intent it starts must carry a url ending in
		// `/shareinfo/2`.
		view.performItemClick(null, 2, 0);
		Intent toWeb = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), toWeb.getComponent().getClassName());
		assertEquals("育儿知识", toWeb.getStringExtra("title"));
		assertTrue(toWeb.getStringExtra("url").endsWith("/shareinfo/2"));

		// back from the article: the first page comes again and replaces the list
		controller.pause().resume();
		// Nothing on screen marks the end of the reload, so the test waits a fixed 1.5 seconds. A
		// count of 3 then shows the first page replaced the rows; appending it would have given 6.
		long answered = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > answered);
		assertEquals(3, titles(view).size());
	}

	/**
	 * Keeps only adapter items that are `ShareInfoItem`, so any other item in the adapter is left
	 * out of the titles.
	 */
	private static List<String> titles(ListView view) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			Object item = view.getAdapter().getItem(i);
			if (item instanceof ShareInfoItem) {
				titles.add(((ShareInfoItem) item).title);
			}
		}
		return titles;
	}
}
