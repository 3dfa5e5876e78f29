/*
 * Opens ListParadiseResActivity for a resource type and checks how it plays. Cartoons start the
 * separate video player, while songs play in the page's own player bar. Play counts are read back
 * from the server's PARADISE_RES items, and each play raises the stored count by one.
 */
package com.norvonix.parent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norvonix.parent.AppTestBase;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Kids' songs in the page's own player, cartoons in the video player; play counts. */
public class ParadiseMediaTest extends AppTestBase {

	@Test
	public void parentWatchesACartoonAndTheNextOne() throws Exception {
		signIn("13900000001", "mama2024");
		ListParadiseResActivity list = open(3);
		assertEquals("动画片", ((TextView) list.findViewById(R.id.public_head_title)).getText().toString());
		// Type 3 lists cartoons, so the song player bar stays hidden.
		assertFalse(list.findViewById(R.id.song_player_layout).isShown());
		ListView view = (ListView) list.findViewById(R.id.notice_dynamic_list);
		assertEquals("[龟兔赛跑, 小熊过河]", ParadiseTabTest.names(view).toString());

		// Position 2 is the second name, because the list's position 0 is not a show.
		view.performItemClick(view.getAdapter().getView(2, null, view), 2, 0);
		Intent toPlayer = shadowOf(list).getNextStartedActivity();
		assertEquals(41, toPlayer.getLongExtra("curBusinessId", 0));
		ParadiseVideoPlayerActivity player = Robolectric.buildActivity(ParadiseVideoPlayerActivity.class, toPlayer).setup().get();
		waitFor(() -> plays("PARADISE_RES", 41) == 19);

		// Next moves to the other cartoon, which becomes the title and gets its own count raised.
		player.findViewById(R.id.show_next).performClick();
		TextView title = (TextView) player.findViewById(R.id.public_head_title);
		waitFor(() -> "龟兔赛跑".equals(title.getText().toString()));
		waitFor(() -> plays("PARADISE_RES", 42) == 10);
	}

	@Test
	public void playButtonStartsTheFirstSongOnEveryVisit() throws Exception {
		signIn("13900000001", "mama2024");
		for (int visit = 1; visit <= 2; visit++) {
			ListParadiseResActivity list = open(1);
			assertTrue(list.findViewById(R.id.song_player_layout).isShown());
			assertEquals("两只老虎", ((TextView) list.findViewById(R.id.player_song_name)).getText().toString());
			playable(list, 0);
			list.findViewById(R.id.player_play).performClick();
			// The count rises by one per visit, to 26 on the first and 27 on the second, so the
			// first song plays again on each return.
			int played = 25 + visit;
			waitFor(() -> plays("PARADISE_RES", 32) == played);
			list.findViewById(R.id.public_head_back).performClick();
		}
	}

	private ListParadiseResActivity open(int resType) throws Exception {
		Intent intent = new Intent(BbcApplication.context, ListParadiseResActivity.class).putExtra("res_type", resType);
		ListParadiseResActivity list = Robolectric.buildActivity(ListParadiseResActivity.class, intent).setup().get();
		View progress = list.findViewById(R.id.layout_progress);
		// The list has loaded once the progress layout is gone.
		waitFor(() -> progress.getVisibility() == View.GONE);
		return list;
	}

	/** Lets the stand-in media player prepare the song at this position. */
	private static void playable(ListParadiseResActivity list, int position) {
		ListView view = (ListView) list.findViewById(R.id.notice_dynamic_list);
		// getItem(position + 1) skips the list's first position. The item's media URL is the data
		// source the player will be given.
		String url = ((com.norvonix.parent.model.BabyShowItem) view.getAdapter().getItem(position + 1)).mediaUrl;
		// A 60000 ms duration with no preparation delay lets the shadow player prepare this URL
		// instead of failing.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	int plays(String key, long id) throws Exception {
		JSONArray items = server.items(key);
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).getLong("id") == id) {
				return items.getJSONObject(i).getInt("play_count");
			}
		}
		// -1 means the server has no item with that id, so a wait on a count never matches it.
		return -1;
	}
}
