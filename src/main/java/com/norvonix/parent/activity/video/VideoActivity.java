/*
 * Plays one video full screen: onCreate reads the url extra, sets up the controls and listeners,
 * then starts playback. Completion, a playback error and the close button all end the screen
 * through finish(). onPause pauses the video and onDestroy stops playback, both only when the view
 * was set up.
 */
package com.norvonix.parent.activity.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.norvonix.parent.R;

/**
 * Plays the video at the "url" extra (a web address, or "file://" plus a path for a recorded one)
 * full screen, with the play controls. Closes at once when there is no url.
 */
public class VideoActivity extends Activity {

	private VideoView mVideoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		// A null or empty url ends the screen before any layout is set, so mVideoView stays null.
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}
		setContentView(R.layout.activity_video);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finish();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VideoActivity.this, "视频无法播放", Toast.LENGTH_SHORT).show();
				finish();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and does not call the completion listener as well.
				return true;
			}
		});
		findViewById(R.id.video_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mVideoView.setVideoURI(Uri.parse(url));
		mVideoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause and onDestroy still run after onCreate finished early without a url, hence the
		// null check.
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		super.onDestroy();
	}
}
