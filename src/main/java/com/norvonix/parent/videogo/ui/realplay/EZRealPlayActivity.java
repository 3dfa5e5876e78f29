/*
 * Shows a camera's live picture through the video SDK player on the layout's surface, one player
 * at a time. play stops and releases the previous player, sets the title and starts the new
 * camera. Previous and next wrap around the list, and onDestroy releases the last player.
 */
package com.norvonix.parent.videogo.ui.realplay;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.model.OlVideoItem;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import java.util.ArrayList;

/**
 * Live view of one camera ("item"); previous and next step through the cameras open now ("list",
 * starting at "position").
 */
public class EZRealPlayActivity extends BasicAppCompatActivity {

	private ArrayList<OlVideoItem> list;
	private int position;
	private EZPlayer player;
	private SurfaceView surface;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ez_realplay);
		list = (ArrayList<OlVideoItem>) getIntent().getSerializableExtra("list");
		position = getIntent().getIntExtra("position", 0);
		// A missing list or an out-of-range position falls back to a list holding only the item
		// extra.
		if (list == null || position < 0 || position >= list.size()) {
			list = new ArrayList<OlVideoItem>();
			list.add((OlVideoItem) getIntent().getSerializableExtra("item"));
			position = 0;
		}
		initLayout(false, "", true, false, "");
		surface = (SurfaceView) findViewById(R.id.realplay_surface);
		status = (TextView) findViewById(R.id.realplay_status);
		findViewById(R.id.public_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.realplay_prev).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps backward: with three cameras, previous from 0 goes to 2.
				play((position + list.size() - 1) % list.size());
			}
		});
		findViewById(R.id.realplay_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play((position + 1) % list.size());
			}
		});
		play(position);
	}

	private void play(int index) {
		// Releases the old player before creating the next, so only one stream runs.
		stop();
		position = index;
		OlVideoItem item = list.get(index);
		((TextView) findViewById(R.id.public_head_title)).setText(item.getVideoName());
		player = EZOpenSDK.getInstance().createPlayer(item.getHkSerialNum(), item.getChannelId());
		player.setSurfaceHold(surface.getHolder());
		// The status is empty on success and shows a failure text when startRealPlay returns
		// false.
		status.setText(player.startRealPlay() ? "" : "无法连接摄像头");
	}

	private void stop() {
		if (player != null) {
			player.stopRealPlay();
			player.release();
			player = null;
		}
	}

	@Override
	protected void onDestroy() {
		stop();
		super.onDestroy();
	}
}
