/*
 * Opens the player from the paradise tab's latest list by replaying the intent MainActivity
 * started. It then checks the like, share, next-show and author-portrait actions against the
 * player's views and the stub server's stored counts. The count helper reads one field of one show
 * from the server's BABY_SHOW items.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.Macro;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The show player, opened from the paradise tab. */
public class ShowPlayerTest extends AppTestBase {

	@Test
	public void parentLikesSharesAndSkipsToTheNextShow() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("13900000001", "mama2024")).setup().get();
		ListView list = (ListView) ParadiseTabTest.zone(main).getView().findViewById(R.id.latestList);
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// Building the player from the started intent gives it the same extras the tap produced.
		DetailBabyShowActivity player = Robolectric.buildActivity(DetailBabyShowActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("小雨背古诗", ShowListsTest.text(player, R.id.public_head_title));
		assertEquals("林小雨", ShowListsTest.text(player, R.id.show_author_name));
		// The school name arrives later than the title and author, hence the wait.
		waitFor(() -> "向阳花幼儿园".equals(ShowListsTest.text(player, R.id.schoolTxt)));

		// A like raises the shown count to 2 and disables the button, and the server's
		// praise_count for show 23 must also reach 2.
		player.findViewById(R.id.show_like_btn).performClick();
		assertEquals("2", ShowListsTest.text(player, R.id.show_like_count));
		assertFalse(player.findViewById(R.id.show_like_btn).isEnabled());
		waitFor(() -> count(23, "praise_count") == 2);

		player.findViewById(R.id.public_head_in).performClick();
		// Sharing starts a chooser, and the real send intent sits in its EXTRA_INTENT. Its text
		// must contain the share URL followed by show id 23 and school_id.
		Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(Macro.shareShowUrl + "23?school_id=1"));

		player.findViewById(R.id.show_next).performClick();
		waitFor(() -> "天乐讲故事".equals(ShowListsTest.text(player, R.id.public_head_title)));
		assertEquals("陈天乐", ShowListsTest.text(player, R.id.show_author_name));
		// After moving to the next show, the like button is enabled again for the new show.
		assertTrue(player.findViewById(R.id.show_like_btn).isEnabled());
		// the author's picture opens the author's shows; back from there returns to the paradise
		player.findViewById(R.id.portrait_img).performClick();
		Intent toShows = shadowOf(player).getNextStartedActivity();
		assertEquals(ListPersonalShowActivity.class.getName(), toShows.getComponent().getClassName());
		assertEquals(1002, toShows.getLongExtra("studentId", 0));
		assertTrue(toShows.getBooleanExtra("isBackParadise", false));
	}

	/**
	 * Returns the named int field of the show with this id, or -1 when no show has it, so a
	 * missing show can never match a positive expected count.
	 */
	private int count(long id, String field) throws Exception {
		JSONArray shows = server.items("BABY_SHOW");
		for (int i = 0; i < shows.length(); i++) {
			if (shows.getJSONObject(i).getLong("id") == id) {
				return shows.getJSONObject(i).getInt(field);
			}
		}
		return -1;
	}
}
