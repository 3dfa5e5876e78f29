/*
 * Lists resources of the single type given by the "res_type" intent extra, fetching them page by
 * page over HTTP, and either plays audio in place or opens video items in
 * ParadiseVideoPlayerActivity. For types 1 and 2 a MediaPlayer plays the selected row. A Runnable
 * posted through EventHandler redraws the progress bar and time text once a second. For types 3 to
 * 5, rows open the video activity, and this activity answers its VIDEO_CONTROL broadcasts by
 * sending back the next or previous item's details. Every fetch lands in latestShowData and ends
 * in initData, which refreshes the adapter, the footers and currentItem. currentItemIndex is the
 * shared cursor into the adapter, while list positions run one higher than adapter indexes.
 */
package com.norvonix.parent.latestshowdata;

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

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.ParadiseVideoPlayerActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.view.XListView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ListParadiseResActivity extends BasicAppCompatActivity implements XListView.IXListViewListener {
	
	/**
	 * Message code for the progress tick. EventHandler treats any other code as a request to run
	 * initData.
	 */
	private static final int REFRESH_PROGRESS = 0;
	
	/**
	 * These flags are static, so every instance shares them. onCreate resets both flags and
	 * replaces the handler each time the screen is created.
	 */
	private static boolean isStart = false;   //用来标识是否第一次播放当前的歌曲
	private static boolean isPlaying = false; //标识当前是否在播放
	private static EventHandler handler = null;
	private ImageView mBtnBack;
	/**
	 * Set from the launching intent, and -1 when the extra is absent. Values 1 and 2 get a
	 * MediaPlayer; values 3 to 5 hide the player bar and use the video activity.
	 */
	private static int resType = -1;
	
	private LatestShowData latestShowData = new LatestShowData(); //最新秀
    private LatestShowAdapter adapter = null;
    private XListView listView = null;
    private BabyShowItem currentItem;
    private MediaPlayer myMediaPlayer;
    private ProgressBar progressBar;
    private ImageView playerPlay, playerNext, playerPrev;
    private TextView playerName, playerTime;
    private int curTotalTime = 0;
    private LinearLayout playerLayout;
    private RelativeLayout listLayout;
    /**
     * Becomes false when playMusic throws while setting up a source, and true again on its next
     * successful setup.
     */
    private boolean enablePlay = true;
    private RelativeLayout layoutProgress = null;
    
    /**
     * Adapter index, not list position.
     */
    private int currentItemIndex = 0;
    private MyReceiver receiver;
    public static final String VIDEO_CONTROL = "VIDEO_CONTROL";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_paradise_res);
		
		handler = new EventHandler(this); 
		Intent intent = getIntent();
		resType = intent.getIntExtra("res_type", -1);
		isStart = false;
		isPlaying = false;
		
		initView();
		
		// The overlay stays up until EventHandler handles its next message, whatever that message
		// is.
		showObtaining();
		firstFetchData();
	}
	
	private void firstFetchData() {
        latestShowData.clearLatestShow();
        
        // Id 0 marks a first load, and forward "true" asks for the newest page.
        requestParadiseRes(resType, 0L, "true");
	}
	
    private void showObtaining() {
        layoutProgress.setVisibility(View.VISIBLE);
    }
    
    private void dismissObtaining() {
        layoutProgress.setVisibility(View.GONE);
    }
	
	private void initView() {
		
		latestShowData.getList().clear();
        // Must be found before the switch, because hidePlayer reads this field.
        playerLayout = (LinearLayout) findViewById(R.id.song_player_layout);

        String title = "";
        switch (resType) {
        case 1:
        	title = "儿歌";
    		myMediaPlayer = new MediaPlayer();
    		initPlayer();
        	break;
        case 2:
        	title = "故事";
    		myMediaPlayer = new MediaPlayer();
    		initPlayer();
        	break;
        case 3:
        	title = "动画片";
            hidePlayer();
        	break;
        case 4:
        	title = "英语启蒙";
            hidePlayer();
        	break;
        case 5:
        	title = "诗词汉字";
            hidePlayer();
        	break;
        default:
        	break;
        }
        
        super.initLayout(false, title, true, false, "");
        listLayout = (RelativeLayout) findViewById(R.id.list_news_layout);
        progressBar = (ProgressBar) findViewById(R.id.babysong_play_progress);
        progressBar.setMax(100);
        playerPlay = (ImageView) findViewById(R.id.player_play);
        playerPlay.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The player is null for types 3 to 5, so the button does nothing there.
            if (myMediaPlayer != null) {
                if (!enablePlay) {
                    Toast.makeText(ListParadiseResActivity.this, "源文件异常，无法播放", Toast.LENGTH_SHORT).show();
                    return;
                }
                 
                // The flags form a three-way toggle. Playing means pause and stop the ticks.
                // Paused after a start means resume and restart the ticks. Never started means
                // prepare currentItem from scratch, and onPrepared then starts it.
                if (isPlaying) {    //如果当前正在播放
                    if (myMediaPlayer.isPlaying()) {
                        myMediaPlayer.pause();
                        playerPlay.setImageResource(R.drawable.play);
                        handler.removeCallbacks(updateProgress);
                        isPlaying = false;
                    }
               } else {  //正在暂停
                    if (isStart) {  //暂停后的播放
                    	myMediaPlayer.start();
                        playerPlay.setImageResource(R.drawable.pause);
                        handler.post(updateProgress);
                    } else {     //第一次播放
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
                // Next and previous are ignored until some track has been started once.
                if (isStart) nextMusic();
            }
         }
        );
        
        playerPrev = (ImageView) findViewById(R.id.player_prev);
        playerPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isStart) prevMusic();
            }
         }
        );
        
        playerName = (TextView) findViewById(R.id.player_song_name);
        playerTime = (TextView) findViewById(R.id.player_timetxt);
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	// Clears the data and releases the player before finishing.
            	latestShowData.getList().clear();
            	stop();
                finish();
            }
        });
        
        listView = (XListView) findViewById(R.id.notice_dynamic_list);
        adapter = new LatestShowAdapter(this, latestShowData);
        listView.setAdapter(adapter);  
        
		listView.setPullLoadEnable(true);      //可以上拉到底部刷新
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              @Override
              public void onItemClick(AdapterView<?> parent, View view,
                      int position, long id) {
            	  // The list's position numbers run one above adapter indexes, so tapping the
            	  // first data row at position 1 selects adapter index 0.
            	  currentItemIndex = position - 1;
            	  currentItem = adapter.getItem(position - 1);
            	  if (resType == 1
            			  || resType == 2) {
            		  playMusic();
            	  } else {
	              	  
	            	  // For video items, the tapped row's counter is bumped locally before the
	            	  // player opens. Text that does not parse as a number leaves both the text
	            	  // and playNum unchanged, because the exception is swallowed.
	            	  TextView playView = getPlayTimeTextView(view);
	            	  if (playView != null) {
		      		  		try {
		      		  			int num = Integer.parseInt(playView.getText().toString()) + 1;
		      		  			playView.setText("" + num);
		      		  			adapter.getItem(currentItemIndex).playNum = num;
		      		  		} catch (Exception e) {
		                  	}
	            	  }
	            	  
	              	  Intent intent = new Intent();
	                  intent.setClass(ListParadiseResActivity.this, ParadiseVideoPlayerActivity.class);
	                  // SINGLE_TOP keeps an already-top video player from being stacked again.
	                  intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	                  intent.putExtra("curVideoName", currentItem.getShowName());
	                  intent.putExtra("curVideoUrl", currentItem.mediaUrl);
	                  intent.putExtra("curBusinessId", currentItem.businessId);
	                  startActivity(intent);            		  
            	  }	              
              }
         });
		
		// Looked up last. showObtaining runs only after initView returns, so it finds this view
		// set.
		layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
	}
	
    private void initPlayer() {
        // The listeners are attached once per player. Each playMusic call reuses them after reset.
        myMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
             public void onPrepared(MediaPlayer arg0) {
                 // Runs only after prepareAsync completes. It starts playback, sets the total
                 // time, reports one play, then bumps the on-screen count if the row is visible,
                 // and always the item's playNum.
                 myMediaPlayer.start();
                 setPlayInfo();    //设置显示总时间
                 handler.post(updateProgress);
                 // Reports one play for the item through requestLikeOrPlayCount.
                 requestLikeOrPlayCount(10015, 1, currentItem.businessId);  //更新播放次数
                 TextView times = getPlayTimeTextView(null);
                 if (times != null) {
	                 try {
	                	 int num = Integer.parseInt(times.getText().toString()) + 1;
	                	 times.setText("" + num);
	                	 adapter.getItem(currentItemIndex).playNum = num;
	                 } catch (Exception e) {
	                 }
                 } else {
                	 int oldNum = adapter.getItem(currentItemIndex).playNum;
                 	 adapter.getItem(currentItemIndex).playNum = oldNum + 1;
                 }
             }
        });
			        
        myMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			 @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
				// Percent is scaled to the bar's current max. After setPlayInfo that max is the
				// duration in milliseconds, so 50 percent of a 180000 ms track gives 90000.
				progressBar.setSecondaryProgress(percent * progressBar.getMax() / 100);
			}
		});
			        
        myMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
             public void onCompletion(MediaPlayer mp) {
                 // Duration arrives in milliseconds. For example, 185000 becomes 185 seconds, and
                 // the text reads "03:05|03:05" before the list advances, wrapping to the first
                 // item after the last one.
                 int total = mp.getDuration() / 1000;
                 handler.removeCallbacks(updateProgress);
                 playerPlay.setImageResource(R.drawable.play);
                 playerTime.setText(getTimeTxt(total, total));
                 nextMusic();
            }
        });
			    
    }
	
	
	/**
	 * Drives the external video player. Control 1 moves forward and control 2 moves back, each
	 * wrapping at the ends. The new item's url, name and id go back in a VIDEO_REFRESH broadcast
	 * with refresh set to 1. No play count is reported here.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
        public void onReceive(Context context, Intent intent) {
            final int control = intent.getIntExtra("control", -1);
            Intent sendIntent = new Intent("VIDEO_REFRESH");
            sendIntent.putExtra("refresh", 1);
            switch (control) {
                case 1:
                	// With 5 items, index 4 becomes 5, which is not below 5, so it wraps to 0.
                	if (++currentItemIndex >= adapter.getCount()) {
                		currentItemIndex = 0;
                	}
                	
                	currentItem = adapter.getItem(currentItemIndex);
                	sendIntent.putExtra("curVideoUrl", currentItem.mediaUrl);
                	sendIntent.putExtra("curVideoName", currentItem.getShowName());
                	sendIntent.putExtra("curBusinessId", currentItem.businessId);
                	sendBroadcast(sendIntent);
                    break;
                case 2:
                    // Stepping back from index 0 wraps to the last item, so with 5 items the index
                    // becomes 4.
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
                default:
                    break;
            }
            
		}
	}
	
	protected void onDestroy() {
		if (receiver != null) {
			try {
				// Exceptions from unregistering are swallowed, and the field is cleared either
				// way.
				unregisterReceiver(receiver);
			} catch (Exception e) {
			}
			receiver = null;
		}
		super.onDestroy();
		latestShowData.getList().clear();
		// The player is released after the list is cleared. stop skips the block when the player
		// is already null.
		stop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		latestShowData.getList().clear();
		stop();
	}
	
    protected void onResume() {
    	super.onResume();
    	// Only video types listen for VIDEO_CONTROL. Any earlier receiver is unregistered first,
    	// so each resume leaves a single registration.
    	if (resType != 1
       			  && resType != 2) {
        	if (receiver != null) {
    			try {
    				unregisterReceiver(receiver);
    			}catch(Exception e) {
    			}
    		}
    		registReceiver();
    	}
    }
	
	private void hidePlayer() {
		playerLayout.setVisibility(View.GONE);
	}
	
	private void registReceiver() {
		receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter(VIDEO_CONTROL);
        registerReceiver(receiver, filter);
	}
	
	/**
	 * Runs after every fetch, whether it succeeded or failed, so the refresh and load-more
	 * indicators are always stopped.
	 */
	public void initData() {
		//将所有数据排序
        latestShowData.sortlist();
        adapter.notifyDataSetChanged();//通知适配器的数据源发生了变化
        stopRefresh();
        listView.removeFooterView();
        stopLoadMore(); //停止加载更多

		// Decides whether a short page fits the screen. Rows count as 80 dp each, the player bar
		// as 60 and other space as 45. With a 600 dp list, 5 items and the bar shown, 600 - 400 -
		// 60 - 45 = 95 > 0, so pull-up loading is turned off.
		int height = Util.px2dip(this, this.listLayout.getHeight());
		int playerHeight = 0;
		if (playerLayout.isShown()) {
			playerHeight = 60;
		}
		// 15 matches the page_size sent in requestParadiseRes, so fewer items means the server had
		// no more to give.
		if (adapter.getCount() < 15 
			&& (height - latestShowData.getLatestShowCount() * 80 - playerHeight - 45) > 0) {
			listView.removeFooterView();
			listView.setPullLoadEnable(false); //不可以上啦加载
		}
		
        //初始化播放状态信息
		if (adapter.getCount() != 0) {
			// The current index is re-resolved after every fetch, so a refresh can change which
			// item the index points to.
			currentItem = adapter.getItem(currentItemIndex);
			if (resType == 1 
							|| resType == 2) {
				playerName.setText(currentItem.showName);
			}
		} else {
			if (resType == 1 
					|| resType == 2) {
				// An empty result also hides the audio player bar.
				playerLayout.setVisibility(View.GONE);
			}
		}
	}
	
    //定义时间显示格式
	private String getTimeTxt(int playing, int total) {
    	
		// Minutes and seconds for both values. For example, playing 65 and total 185 give
		// "01:05|03:05".
		return String.format("%02d:%02d|%02d:%02d", playing / 60, playing % 60, total / 60, total % 60);
	
	}
	
    //设置显示总时间
	private void setPlayInfo() {
		// Both flags are set here, so the play button's next tap pauses the track.
		isPlaying = true;
		isStart = true;
		curTotalTime = myMediaPlayer.getDuration() / 1000;                //获取当前歌曲的总时间
		// The bar's max is in milliseconds, so the raw getCurrentPosition values in the tick
		// handler fill it directly.
		progressBar.setMax(myMediaPlayer.getDuration());
		playerTime.setText(getTimeTxt(0, curTotalTime));           //获取当前歌曲的播放时间
		playerPlay.setImageResource(R.drawable.pause);
	}
	
	//重置数据
	private void resetPlayerInfo() {
		// Stops pending ticks, so the bar and time stay at zero until the new source is prepared.
		handler.removeCallbacks(updateProgress);
		progressBar.setProgress(0);
		playerName.setText(currentItem.showName);
		playerTime.setText(getTimeTxt(0, 0));
		playerPlay.setImageResource(R.drawable.play);
	}
	
    //播放歌曲
	private void playMusic() {
		// Playback does not start here. prepareAsync finishes later in onPrepared, which starts
		// the track. Any exception during setup marks the source unplayable for the play button.
		try {
			resetPlayerInfo();
		 	myMediaPlayer.reset();
		 	myMediaPlayer.setDataSource(currentItem.mediaUrl);
		 	myMediaPlayer.prepareAsync();
		 	enablePlay = true;
		}catch (Exception e) {
		 	enablePlay = false;
		}
	}
	
	//上一首
    void prevMusic()
    {
        // Wraps from the first item to the last.
        if(currentItemIndex==0){
        	currentItemIndex = adapter.getCount()-1;
        }else{
        	currentItemIndex--;
        }
        
        currentItem = adapter.getItem(currentItemIndex);
        playMusic();
    }

    //下一首
    void nextMusic()
    {
        // Wraps from the last item to the first.
        if(currentItemIndex == adapter.getCount()-1){
        	currentItemIndex = 0;
        }else{
        	currentItemIndex++;
        }
    	currentItem = adapter.getItem(currentItemIndex);
    	playMusic();
    }
 
	private void stop()
    {
        if(myMediaPlayer!=null)
        {
        	// Releasing and nulling the field lets later calls from the back button, onBackPressed
        	// and onDestroy skip this block.
        	myMediaPlayer.stop();
        	myMediaPlayer.release();
        	myMediaPlayer = null;
        }
    }
	
	/**
	 * Touches no views itself. It sends REFRESH_PROGRESS, and the handler reposts this runnable
	 * after 1000 ms, which keeps a one-second loop going until removeCallbacks cancels it.
	 */
	private Runnable updateProgress =  new Runnable(){
        public void run() {
            Message msg = new Message();
            msg.what = REFRESH_PROGRESS;
            handler.sendMessage(msg);
        }
	};
	
	
	private class EventHandler extends Handler {
        /**
         * Held weakly, so a pending message does not keep a finished activity reachable through
         * this reference.
         */
        private final WeakReference<ListParadiseResActivity> mActivity;

        public EventHandler(ListParadiseResActivity activity) {
                mActivity = new WeakReference<ListParadiseResActivity>(activity);
        }

        
        @Override
        public void handleMessage(Message msg) {
                super.handleMessage(msg);
				ListParadiseResActivity activity = mActivity.get();
				if(activity != null) {
					int what = msg.what;
					// Every message hides the loading overlay, including progress ticks.
					activity.dismissObtaining();
					switch (what) {
				    case REFRESH_PROGRESS:
				             if (myMediaPlayer != null) {
				                 int total = curTotalTime;  
				                 // The position in milliseconds feeds the bar, and its whole
				                 // seconds feed the text. For example, 65400 ms shows "01:05" for
				                 // the elapsed part.
				                 int curPosition = myMediaPlayer.getCurrentPosition();
				                 progressBar.setProgress(curPosition);
				                 int playing = curPosition/1000;
				                 playerTime.setText(getTimeTxt(playing, total));
				                 postDelayed(updateProgress, 1000);
				             }
				        break;
					default:
						activity.initData();
						break;
					}
			}
                
        }
	}
	
	
	/**
	 * Given a row view, it looks inside that view. Given null, it finds the visible row for
	 * currentItemIndex, or returns null when that row is scrolled off. For example, index 4 with
	 * first visible position 3 and 6 children maps to list position 5, which is child 2.
	 */
	private TextView getPlayTimeTextView(View view) {
		TextView result = null;
		if (view != null) {
      	  result = (TextView) view.findViewById(R.id.play_times);
		} else {
			int count = listView.getChildCount();
   		  	int vp = listView.getFirstVisiblePosition();
   		  	if (currentItemIndex + 1 >= vp 
                   && currentItemIndex + 1 < vp + count) {
   		  		View mView = listView.getChildAt(currentItemIndex + 1 - vp);
   		  		result = (TextView) mView.findViewById(R.id.play_times);
         	 } 
		}
		
		return result;
	}
	
    private void stopRefresh() {
        listView.stopRefresh();
    }
    
    private void stopLoadMore() {
        listView.stopLoadMore();
    }
    
    @Override
    //下拉刷新监听器回调，刷新获取最新的数据
    public void onRefresh() {
        // Asks for items newer than the highest loaded id.
        requestParadiseRes(resType, latestShowData.getLatestShowMaxId(), "true"); 
    }

	@Override
	//上拉加载监听器回调，加载获取更多的数据
	public void onLoadMore() {
		// Asks for items older than the lowest loaded id, with forward set to "false".
		requestParadiseRes(resType, latestShowData.getLatestShowMinId(), "false"); 
	}
	
	/************     接口请求及数据解析      ***********************/
    /**
     * @param id    标签ID，首次加载传0
     * 
     * */
    public void requestParadiseRes(int resType, long id, String forward) {
        String[] key = {"res_type", "type", "page_size", "tagid", "forward"};
        // Pairs one-to-one with the keys above. type is always 1 and the page size is always 15.
        Object[] value = {resType, 1, 15, id, forward};   //用来放置上传的键值对
        RequestParams params = Util.buildPostParams(key, value);
        MyAsyncHttpClient.post(this, Macro.getParadiseRes, params, 
        	new MyJsonResponse() {
             @Override
             public void onMySuccess(JSONObject response) {
                 super.onMySuccess(response);
                 // The parse adds to the existing list, which is cleared only by firstFetchData
                 // and the exit paths.
                 latestShowData.parseParadiseResJsonObject(response);  //对JSON对象解析
                 initData();
             }
            
             @Override
             public void onMyFailure(JSONObject response) {
                 super.onMyFailure(response);
                 // A failed fetch still calls initData, so the pull indicators stop.
                 Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                 initData();
            	}
        	});
	}

    /**
    *
    * 统计喜欢和播放次数
    * businessId ：对应业务的id号
    * */
    public void requestLikeOrPlayCount(int businessType, int type, long businessId) {
        // Used only for play reports, and the success result is ignored.
        String[] key = {"business_type", "type", "business_id"};
        Object[] value = {businessType, type, businessId};
        RequestParams params = Util.buildPostParams(key, value);
        MyAsyncHttpClient.post(this, Macro.countParadiseLikeOrPlay, params, 
            new MyJsonResponse() {
                 @Override
                 public void onMySuccess(JSONObject response) {
                     super.onMySuccess(response);  
                 }
                 
                 @Override
                 public void onMyFailure(JSONObject response) {
                     super.onMyFailure(response);
                     Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                     // A failed report shows a network toast and reruns initData, which rereads
                     // the current item.
                     initData();
                 }
        });
    }
	
}
