/*
 * Shows one video at a time from the fields curVideoName, curVideoUrl and curBusinessId. The first
 * item comes from the launching intent. Later items arrive as VIDEO_REFRESH broadcasts carrying
 * the same extras, and each one replaces the fields before play restarts the player. The receiver
 * is registered in onCreate and unregistered in onDestroy, so previous and next only work while
 * the screen exists.
 */
package com.norvonix.parent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.business.BusinessRequest;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

/**
 * Plays a cartoon, English or poem video of the paradise media list. Previous and next ask the
 * list (VIDEO_CONTROL), which answers with the item to play (VIDEO_REFRESH). Each item played
 * counts one play (business type 10015).
 */
public class ParadiseVideoPlayerActivity extends BasicAppCompatActivity {

	private MyJCVideoPlayerStandard player;
	private String curVideoName;
	private String curVideoUrl;
	private long curBusinessId;
	/**
	 * Created with the activity, so it is bound to the main thread's looper; it is handed to the
	 * play-count request.
	 */
	private final Handler handler = new Handler();

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts with refresh equal to 1 switch the item; any other value, or a
			// missing one (-1), is ignored.
			if (intent.getIntExtra("refresh", -1) == 1) {
				readItem(intent);
				play();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paradise_video_player);
		// Read before initLayout so the header title can be the video name.
		readItem(getIntent());
		initLayout(false, curVideoName, true, false, "");
		findViewById(R.id.public_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		player = (MyJCVideoPlayerStandard) findViewById(R.id.videoplayer);
		findViewById(R.id.show_prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				control(DetailBabyShowActivity.CONTROL_PREV);
			}
		});
		findViewById(R.id.show_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				control(DetailBabyShowActivity.CONTROL_NEXT);
			}
		});
		registerReceiver(receiver, new IntentFilter("VIDEO_REFRESH"));
		play();
	}

	private void readItem(Intent intent) {
		curVideoName = intent.getStringExtra("curVideoName");
		curVideoUrl = intent.getStringExtra("curVideoUrl");
		// A missing id gives 0.
		curBusinessId = intent.getLongExtra("curBusinessId", 0);
	}

	/**
	 * Only asks the list; this screen does not change the item itself and waits for the
	 * VIDEO_REFRESH reply.
	 */
	private void control(int control) {
		Intent intent = new Intent(ListParadiseResActivity.VIDEO_CONTROL);
		intent.putExtra("control", control);
		sendBroadcast(intent);
	}

	private void play() {
		((TextView) findViewById(R.id.public_head_title)).setText(curVideoName);
		player.setUp(curVideoUrl, JCVideoPlayer.SCREEN_LAYOUT_NORMAL, curVideoName);
		// Clicking the start button starts playback at once instead of waiting for a tap.
		player.startButton.performClick();
		BusinessRequest.getInstance().requestLikeOrPlayCount(handler, 10015, 1, curBusinessId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any playing video when the screen leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	public void onBackPressed() {
		// When the player handles back itself, such as leaving full screen, the activity stays
		// open.
		if (JCVideoPlayer.backPress()) {
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
