/*
 * Shows a list of media resources of the type passed in the "res_type" extra and plays them.
 * Requests go through BusinessRequest with the shared EventHandler. Each reply hides the loading
 * overlay, and list replies refill the adapter through initData. Types 1 and 2 play audio in the
 * page: a MediaPlayer with play, next and previous buttons that wrap around the list, and a
 * one-second progress loop. Other types open ParadiseVideoPlayerActivity, and MyReceiver answers
 * its next and previous requests by broadcasting the neighbouring item. The latest-show list in
 * the dynamic container is cleared when the screen opens and again when it leaves.
 */
package com.norvonix.parent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.R;
import com.norvonix.parent.adapter.LatestShowAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.BabyShowItem;
import com.norvonix.parent.view.XListView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ListParadiseResActivity extends BasicActivity implements XListView.IXListViewListener {

	private XListView listView = null;
	private BabyShowItem currentItem;

	/**
	 * Set false when playMusic fails to load a source; the play button then shows a toast instead
	 * of acting.
	 */
	private boolean enablePlay = true;
	private TextView playerTime;
	private TextView playerName;
	private ImageView playerPlay;
	private ImageView playerNext;
	private ImageView playerPrev;
	private LinearLayout playerLayout;
	/**
	 * True once a track has been started; until then next and previous do nothing and the play
	 * button loads a track instead of resuming.
	 */
	private boolean isStart = false;
	public static final String VIDEO_CONTROL = "VIDEO_CONTROL";
	private MyReceiver receiver;
	private ProgressBar progressBar;
	private RelativeLayout listLayout;
	private ImageView mBtnBack;
	private LatestShowAdapter adapter = null;
	private MediaPlayer myMediaPlayer;
	/**
	 * The play state the buttons show, kept apart from MediaPlayer.isPlaying().
	 */
	private boolean isPlaying = false;
	/**
	 * Length of the current track in seconds, set in setPlayInfo.
	 */
	private int curTotalTime = 0;
	private RelativeLayout layoutProgress = null;
	private static final int REFRESH_PROGRESS = 0;

	/**
	 * Both are static, so every onCreate overwrites them for all instances.
	 */
	private static EventHandler handler = null;
	private static int resType = -1;

	/**
	 * Adapter index of the current item; list positions are one higher, with position 1 being item
	 * 0.
	 */
	private int currentItemIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_paradise_res);
		// Created before initView and the first fetch, because the player listeners and the
		// request both post to it.
		handler = new EventHandler(this);
		Intent intent = getIntent();
		// With -1 no case in initView matches, so the title stays empty and no MediaPlayer is
		// created.
		resType = intent.getIntExtra("res_type", -1);
		initView();
		showObtaining();
		firstFetchData();
	}
	private void firstFetchData() {
		// Empties the shared list so the first reply does not add to items left by an earlier
		// screen.
		UserDataManager.getInstance().getDynamicContainer().clearLatestShow();
		BusinessRequest.getInstance().requestLatestParadiseRes(resType, handler);
	}

	private void showObtaining() {
		layoutProgress.setVisibility(View.VISIBLE);
	}

	private void dismissObtaining() {
		layoutProgress.setVisibility(View.GONE);
	}

	private void initView() {
		UserDataManager.getInstance().getDynamicContainer().clearLatestShow();
		playerLayout = (LinearLayout) findViewById(R.id.song_player_layout);
		String title = "";
		// Types 1 and 2 get an in-page MediaPlayer; types 3 to 5 hide the player bar and play
		// through the video activity.
		switch (resType) {
			case 1:
				title = "儿歌";			//儿歌
				myMediaPlayer = new MediaPlayer();
				initPlayer();
				break;
			case 2:
				title = "故事";			//故事
				myMediaPlayer = new MediaPlayer();
				initPlayer();
				break;
			case 3:
				title = "动画片";		//动画片
				hidePlayer();
				break;
			case 4:
				title = "英语启蒙";		//英语启蒙
				hidePlayer();
				break;
			case 5:
				title = "诗词汉字";		//诗词汉字
				hidePlayer();
				break;
		}
		super.initLayout(false, title, true, false, "");
		listLayout = (RelativeLayout) findViewById(R.id.list_news_layout);
		progressBar = (ProgressBar) findViewById(R.id.babysong_play_progress);
		progressBar.setMax(100);
		// 控制播放条 播放下一首 上一首
		playerPlay = (ImageView) findViewById(R.id.player_play);

		// Works in three ways: pause while playing, resume if a track was already started,
		// otherwise load currentItem through playMusic.
		playerPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myMediaPlayer != null) {
					if (!enablePlay) {
						Toast.makeText(ListParadiseResActivity.this, "源文件异常，无法播放",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if (isPlaying) {
						if (myMediaPlayer.isPlaying()) {
							myMediaPlayer.pause();
							playerPlay.setImageResource(R.drawable.play);
							// Stops the one-second progress loop while paused.
							handler.removeCallbacks(updateProgress);
							isPlaying = false;
						}
					} else {
						if (isStart) {
							myMediaPlayer.start();
							playerPlay.setImageResource(R.drawable.pause);
							handler.post(updateProgress);
						} else {
							// Preparing is asynchronous, so isPlaying is set true at once;
							// playback actually begins in onPrepared.
							playMusic();
							isStart = true;
						}
						isPlaying = true;
					}

				}
			}

		});

		playerNext = (ImageView) findViewById(R.id.player_next);
		playerNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isStart) {
					nextMusic();
				}
			}

		});
		playerPrev = (ImageView) findViewById(R.id.player_prev);
		playerPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isStart) {
					prevMusic();
				}
			}

		});
		playerName = ((TextView) findViewById(R.id.player_song_name));
		playerTime = ((TextView) findViewById(R.id.player_timetxt));
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserDataManager.getInstance().getDynamicContainer().clearLatestShow();
				stop();
				finish();
			}
		});
		listView = (XListView) findViewById(R.id.notice_dynamic_list);
		adapter = new LatestShowAdapter(this, false);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position 1 maps to adapter index 0.
				currentItemIndex = position - 1;
				currentItem = adapter.getItem(position - 1);
				if (resType == 1 ||
					resType == 2   ) {
					playMusic();
				} else {
					// For video types the play counter in the tapped row goes up by one here, and
					// playNum is updated so the count survives a redraw; text that is not a number
					// leaves both unchanged.
					TextView playView = getPlayTimeTextView(view);
					if (playView != null) {
						try {
							int num = Integer.parseInt(playView.getText().toString()) + 1;
							playView.setText(num + "");
							adapter.getItem(currentItemIndex).playNum = num;
						} catch (Exception e) {

						}
					}
					Intent intent = new Intent();
					intent.setClass(ListParadiseResActivity.this, ParadiseVideoPlayerActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("curVideoName", currentItem.getShowName());
					intent.putExtra("curVideoUrl", currentItem.mediaUrl);
					intent.putExtra("curBusinessId", currentItem.businessId);
					startActivity(intent);
				}
			}

		});

		// Assigned before onCreate calls showObtaining, which uses it.
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
	}

	private void initPlayer() {
		// When preparing ends, this starts playback, fills in the player bar and starts the
		// progress loop. It also sends a play-count request and raises the counter in the visible
		// row. If the row is off screen, only the model's playNum is raised.
		myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				myMediaPlayer.start();
				setPlayInfo();
				handler.post(updateProgress);
				BusinessRequest.getInstance().requestLikeOrPlayCount(handler, 10015, 1, currentItem.businessId);
				TextView times = getPlayTimeTextView(null);
				if (times != null) {
					try {
						int num = Integer.parseInt(times.getText().toString()) + 1;
						times.setText(num + "");
						adapter.getItem(currentItemIndex).playNum = num;
					} catch (Exception e) {
					}
				} else {
					int oldNum = adapter.getItem(currentItemIndex).playNum;
					adapter.getItem(currentItemIndex).playNum =  oldNum + 1;
				}
			}
		});
		myMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// percent runs from 0 to 100, but after setPlayInfo the maximum is the length in
				// milliseconds; for example 50% of 180000 gives 90000.
				progressBar.setSecondaryProgress(percent * progressBar.getMax() / 100);
			}
		});
		myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Shows the total as both elapsed and total time, for example 185 s gives
				// "03:05|03:05", before moving on with wrap-around.
				int total = mp.getDuration() / 1000;
				handler.removeCallbacks(updateProgress);
				playerPlay.setImageResource(R.drawable.play);
				playerTime.setText(getTimeTxt(total, total));
				nextMusic();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering is guarded and the field cleared, so a second call cannot fail.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {}
			receiver = null;
		}
		UserDataManager.getInstance().getDynamicContainer().clearLatestShow();
		stop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		UserDataManager.getInstance().getDynamicContainer().clearLatestShow();
		stop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Audio types have no video screen to control, so they register no receiver.
		if (resType == 1 ||
				resType == 2) {
			return;
		}
		// Any receiver from an earlier resume is unregistered first, so only one listens at a
		// time.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (Exception e) {}
		}
		registReceiver();
	}

	private void hidePlayer() {
		playerLayout.setVisibility(View.GONE);
	}

	private void registReceiver() {
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter(VIDEO_CONTROL);
		registerReceiver(receiver, filter);
	}

	public void initData() {
		UserDataManager.getInstance().getDynamicContainer().sortLatestShowData();
		adapter.notifyDataSetChanged();
		stopRefresh();
		listView.removeFooterView();
		stopLoadMore();
		// The list height is in dp and is compared with 80 dp per row, 60 for the player bar and
		// 45 more; for example 700 - 5*80 - 60 - 45 = 195 > 0 means the items fit, so loading more
		// is turned off.
		int height = Util.px2dip(ListParadiseResActivity.this, listLayout.getHeight());
		int playerHeight = 0;
		if (playerLayout.isShown()) {
			playerHeight = 60;

		}
		if (adapter.getCount() < 10 && (height - UserDataManager.getInstance().getDynamicContainer().getLatestShowCount() * 80 - playerHeight - 45 > 0)) {
			listView.removeFooterView();
			listView.setPullLoadEnable(false);
		}
		if (adapter.getCount() != 0) {
			// currentItemIndex is kept across refreshes, so the player bar keeps naming the same
			// position.
			currentItem = adapter.getItem(currentItemIndex);
			if (resType == 1 ||
				resType == 2   ) {
				playerName.setText(currentItem.showName);
			}
		} else {
			if (resType == 1 ||
				resType == 2   ) {
				playerLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * For example (75, 200) gives "01:15|03:20".
	 */
	private String getTimeTxt(int playing, int total) {
		return String.format("%02d:%02d|%02d:%02d", playing / 60, playing % 60,
				total / 60, total % 60);
	}

	private void setPlayInfo() {
		isPlaying = true;
		isStart = true;
		curTotalTime = myMediaPlayer.getDuration() / 1000;
		// The maximum is in milliseconds, so getCurrentPosition() can be passed to setProgress
		// without scaling.
		progressBar.setMax(myMediaPlayer.getDuration());
		playerTime.setText(getTimeTxt(0, curTotalTime));
		playerPlay.setImageResource(R.drawable.pause);
	}

	private void resetPlayerInfo() {
			handler.removeCallbacks(updateProgress);
			progressBar.setProgress(0);
			playerName.setText(currentItem.showName);
			playerTime.setText(getTimeTxt(0, 0));
			playerPlay.setImageResource(R.drawable.play);
	}

	/**
	 * reset must come before setDataSource when the player is reused. Any exception while loading
	 * marks the source as unplayable.
	 */
	private void playMusic() {

		try {
			resetPlayerInfo();
			myMediaPlayer.reset();
					myMediaPlayer.setDataSource(currentItem.mediaUrl);

					myMediaPlayer.prepareAsync();
					enablePlay = true;
		} catch (Exception e) {
			enablePlay = false;
		}
	}

	/**
	 * Wraps from the first item to the last; with 4 items, index 0 becomes 3.
	 */
	void prevMusic() {
		if (currentItemIndex == 0) {
			currentItemIndex = adapter.getCount() - 1;
		} else {
			currentItemIndex--;
		}
		currentItem = adapter.getItem(currentItemIndex);
		playMusic();
	}

	void nextMusic() {
		if (currentItemIndex == adapter.getCount() - 1) {
			currentItemIndex = 0;
		} else {
			currentItemIndex++;
		}
		currentItem = adapter.getItem(currentItemIndex);
		playMusic();
	}

	/**
	 * Only sends a message; the handler updates the bar and posts this again one second later, so
	 * the loop runs until removeCallbacks.
	 */
	private Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = REFRESH_PROGRESS;
			handler.sendMessage(msg);
		}
	};

	/**
	 * The player is released and set to null; the play button and the progress tick check for null
	 * first.
	 */
	private void stop() {
		if (myMediaPlayer != null) {
			myMediaPlayer.stop();
			myMediaPlayer.release();
			myMediaPlayer = null;
		}
	}

	/**
	 * Control 1 moves to the next item and wraps to 0; control 2 moves back and wraps to the last.
	 * Both broadcast VIDEO_REFRESH with the new item's url, name and id. Any other value sends
	 * nothing.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			int control = intent.getIntExtra("control", -1);
			Intent sendIntent = new Intent("VIDEO_REFRESH");
			sendIntent.putExtra("refresh", 1);
			switch (control) {
				case 1:
					currentItemIndex++;
					if (currentItemIndex >= adapter.getCount()) {
						currentItemIndex = 0;
					}
					currentItem = adapter.getItem(currentItemIndex);
					sendIntent.putExtra("curVideoUrl", currentItem.mediaUrl);
					sendIntent.putExtra("curVideoName", currentItem.getShowName());
					sendIntent.putExtra("curBusinessId", currentItem.businessId);
					sendBroadcast(sendIntent);
					break;
				case 2:
					if (currentItemIndex == 0) {
						currentItemIndex = adapter.getCount() - 1;
					} else {
						currentItemIndex--;
					}
					currentItem = adapter.getItem(currentItemIndex);

					sendIntent.putExtra("curVideoUrl", currentItem.mediaUrl);
					sendIntent.putExtra("curVideoName", currentItem.getShowName());
					sendIntent.putExtra("curBusinessId", currentItem.businessId);
					sendBroadcast(sendIntent);
					break;
			}

		}

	}

	/**
	 * With a row view this reads that row's counter. With null it finds currentItem's row among
	 * the visible children and returns null when the row is off screen. For example, first visible
	 * 3 and index 4 give position 5, which is child 2.
	 */
	private TextView getPlayTimeTextView(View view) {
		TextView playTimes = null;
		if (view != null) {
			playTimes = (TextView) view.findViewById(R.id.play_times);
		} else {
					int count = listView.getChildCount();
					int firstVisible = listView.getFirstVisiblePosition();
					if (currentItemIndex + 1 >= firstVisible && currentItemIndex + 1 < firstVisible + count) {
						View childView = listView.getChildAt(currentItemIndex + 1 - firstVisible);
						playTimes = (TextView) childView.findViewById(R.id.play_times);
					}
				}
		return playTimes;
	}

	private class EventHandler extends Handler {
		private final WeakReference<ListParadiseResActivity> mActivity;

		public EventHandler(ListParadiseResActivity activity) {
			mActivity = new WeakReference<ListParadiseResActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ListParadiseResActivity activity = mActivity.get();
			int what = msg.what;
			if (activity != null) {
				// Every message, progress ticks included, hides the loading overlay.
				activity.dismissObtaining();
				switch (what) {
				case REFRESH_PROGRESS:
					if (myMediaPlayer != null) {
						int curPosition = myMediaPlayer.getCurrentPosition();
						progressBar.setProgress(curPosition);
						playerTime.setText(getTimeTxt(curPosition / 1000, curTotalTime));
						postDelayed(updateProgress, 1000);
					}
					break;
				// Any message code not handled below reloads the list from the shared container.
				default:
					activity.initData();
					break;

				case 259:
					Toast.makeText(activity, R.string.net_error,
							Toast.LENGTH_SHORT).show();
					activity.initData();
					break;

				// Only arg1 16 is parsed as a resource list; other JSON replies are ignored.
				case 272:
					JSONObject root = (JSONObject) msg.obj;
					switch (msg.arg1) {
					case 16:
						BusinessParseResponseData.getInstance()
								.parseParadiseResJsonObject(root, false);
						activity.initData();
						break;
					}

					break;
				}
			}
		}
	}

	private void stopRefresh() {
		listView.stopRefresh();
	}

	private void stopLoadMore() {
		listView.stopLoadMore();
	}


	@Override
	public void onRefresh() {
	    // Refresh asks for the newest items and load-more asks for older ones; both replies reach
	    // initData through the handler.
	    BusinessRequest.getInstance().requestLatestParadiseRes(resType, handler);
	}
	@Override
	public void onLoadMore() {
	    BusinessRequest.getInstance().requestOldParadiseRes(resType, handler);
	}
}
