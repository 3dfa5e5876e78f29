/*
 * Plays one baby-show item, video or audio, and shows its title, author, school, play count and
 * like count. The item's data comes from the launching Intent's extras, and later from
 * SHOW_REFRESH broadcasts caught by ShowPlayerReceiver. Both paths store the data in the same
 * fields and then call prevOrNextVideo, which resets like state, requests author details, fills
 * the panel and starts playback in that order. The prev/next buttons only broadcast a control code
 * on the action chosen at launch, so switching items depends on a SHOW_REFRESH broadcast arriving
 * while the receiver is registered between onResume and onPause.
 */
package com.norvonix.parent.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.image.GlideUtil;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.integral.MySnsPostListener;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.service.share.SocialShareService;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.ref.WeakReference;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 详情宝贝秀
 */
public class DetailBabyShowActivity extends BasicAppCompatActivity {

    private String curVideoName;
    private String curVideoUrl;
    private String authorName = "";
    private String authorPortraitUrl = "";
    private int playCount = 0;
    private int likeCount = 0;

    private int curTotalTime = 0;
    /**
     * Cleared by resetPlayerInfo for each new item.
     */
    private boolean isFirst = false;
    private boolean isPlaying = false;
    private boolean enablePlay = true;

    /**
     * Zero means no item id: liking is skipped and the timeout check can only match a message
     * carrying zero.
     */
    private long curBusinessId = 0;
    /**
     * Zero means no known author: no author request is sent and tapping the portrait shows a toast
     * instead of opening the list.
     */
    private long curStudentId = 0;
    /**
     * Stays null until the author request answers; sharing falls back to authorName while it is
     * null.
     */
    private StudentItem publisher = null;


    public static final int CONTROL_NEXT = 1;
    public static final int CONTROL_PREV = 2;

    private static final int PLAYER_TIMEOUT = 0x01;

    private static final int STATE_INIT = -1;
    private static final int STATE_ERROR = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_TIMEOUT = 2;

    /**
     * Moves from STATE_INIT to STATE_TIMEOUT only through a matching PLAYER_TIMEOUT message, and
     * is set back to STATE_INIT for each new item.
     */
    private int playerState = STATE_INIT;


    public static final String SHOW_REFRESH = "SHOW_REFRESH";


    private int showType = 0;
    //  receiver用来接收刷新播放内容的广播
    private ShowPlayerReceiver receiver;
    private SocialShareService shareService;
    private String bgImgUrl;

    /**
     * 视频播放控制
     */
    public static final String PERSONAL_SHOW_CONTROL = "PERSONAL_SHOW_CONTROL";
    public static final String TOP_SHOW_CONTROL = "TOP_SHOW_CONTROL";
    public static final String LATEST_SHOW_CONTROL = "LATEST_SHOW_CONTROL";

    /**
     * 宝贝秀类别
     **/
    public static final int PERSONAL_SHOW = 0;
    public static final int TOP_SHOW = 1;
    public static final int LATEST_SHOW = 2;

    private String action;

    /**
     * 宝贝秀播放进度更新
     **/
    public static final int REFRESH_PROGRESS = 0x00;

    private SeekBar progressBar;
    private TextView share;
    private TextView schoolTxtView;
    private ImageView bofangzhanting;
    private ImageView bgimageview;
    private TextView authorView;
    private TextView playCountView;
    private TextView likeCountView;
    private ImageView likeImg;
    private ImageView portrait;
    private ImageView mBtnBack;
    private ImageView playerNextView;
    private ImageView playerPrevView;

    /**
     * Created first in init, because requestAuthorInfo and actionLike hand it to the network calls
     * as the reply target.
     */
    private EventHandler handler = null;

    private TextView titleView;
    MyJCVideoPlayerStandard jcVideoPlayerStandard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_show_player);
        init();
    }

    /**
     * Needs publisher to be non-null, so it is only called right after the author reply is parsed.
     */
    public void setAuthorInfo() {
        schoolTxtView.setText(publisher.school_name);
    }

    private void init() {
        handler = new EventHandler(this);
        Intent intent = getIntent();
        // Maps the launching screen to the broadcast action used by the prev/next buttons; for -1
        // or any other unlisted value, action stays null.
        int type = intent.getIntExtra("sourceActivity", -1);

        switch (type) {
            case PERSONAL_SHOW:
                action = PERSONAL_SHOW_CONTROL;
                break;
            case TOP_SHOW:
                action = TOP_SHOW_CONTROL;
                break;
            case LATEST_SHOW:
                action = LATEST_SHOW_CONTROL;
                break;
            default:
                break;
        }

        showType = intent.getIntExtra("showType", 0);
        curVideoName = intent.getStringExtra("curVideoName");
        curVideoUrl = intent.getStringExtra("curVideoUrl");
        authorName = intent.getStringExtra("author");
        bgImgUrl = intent.getStringExtra("bgImgUrl");
        authorPortraitUrl = intent.getStringExtra("authorPortrait");
        playCount = intent.getIntExtra("playCount", 0);
        likeCount = intent.getIntExtra("likeCount", 0);
        curBusinessId = intent.getLongExtra("businessId", 0);
        curStudentId = intent.getLongExtra("studentId", 0);

        super.initLayout(false, curVideoName, true, true, "分享");

        // The share text names the author as "<name>的宝贝秀", using the loaded student name when
        // available and otherwise the name from the extras. The link is shareShowUrl followed by
        // the business id and the current school id.
        shareService = new SocialShareService(this).configDefaultPlatform();
        share = (TextView) findViewById(R.id.public_head_in);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = "";
                if (publisher != null) {
                    content = publisher.student_name + "的宝贝秀";
                } else {
                    content = authorName + "的宝贝秀";
                }
                shareService.shareImgAndLink(authorPortraitUrl, Macro.shareShowUrl + curBusinessId + "?school_id=" + UserDataManager.getInstance().getCurrentSchoolId(), "", content);
                shareService.openShare(DetailBabyShowActivity.this, new MySnsPostListener(DetailBabyShowActivity.this));
            }
        });
        jcVideoPlayerStandard = (MyJCVideoPlayerStandard) findViewById(R.id.videoplayer);

        // The player pushes its progress through doNext, and the value is shown on the external
        // seek bar.
        jcVideoPlayerStandard.setCallBack(new MyJCVideoPlayerStandard.CallBack() {
            @Override
            public void doNext(int num) {
                progressBar.setProgress(num);
            }
        });

        progressBar = (SeekBar) findViewById(R.id.progress_xiu);
        // The bar measures percent, so a seek position is progress times duration divided by 100.
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
            }

            public void onStartTrackingTouch(SeekBar arg0) {
                // Stops the player's timer during a drag, so that doNext cannot move the thumb
                // under the user's finger.
                jcVideoPlayerStandard.cancelProgressTimer();
            }

            public void onStopTrackingTouch(SeekBar arg0) {
                jcVideoPlayerStandard.startProgressTimer();
                ViewParent vpup = jcVideoPlayerStandard.getParent();
                // Walks every ancestor so that each parent may intercept touches again once the
                // drag ends.
                while (vpup != null) {
                    vpup.requestDisallowInterceptTouchEvent(false);
                    vpup = vpup.getParent();
                }
                // The seek is applied only when currentState is 2 or 5; in any other state the
                // drag moves the bar and nothing else. For example, progress 40 with a duration of
                // 150000 seeks to 60000.
                if (jcVideoPlayerStandard.currentState == 2) {
                    int time = arg0.getProgress() * jcVideoPlayerStandard.getDuration() / 100;
                    JCMediaManager.instance().mediaPlayer.seekTo(time);
                } else if (jcVideoPlayerStandard.currentState == 5) {
                    int time = arg0.getProgress() * jcVideoPlayerStandard.getDuration() / 100;
                    JCMediaManager.instance().mediaPlayer.seekTo(time);
                }
            }
        });

        schoolTxtView = (TextView) findViewById(R.id.schoolTxt);
        bofangzhanting = (ImageView) findViewById(R.id.bofangzhanting);
        bgimageview = (ImageView) findViewById(R.id.imageview);
        bgimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles playback through the player's own start button, then shows the overlay
                // icon only when the resulting currentState is 5.
                jcVideoPlayerStandard.startButton.performClick();
                if (jcVideoPlayerStandard.currentState == 5) {
                    bofangzhanting.setVisibility(View.VISIBLE);
                } else {
                    bofangzhanting.setVisibility(View.GONE);
                }
            }
        });

        playCountView = (TextView) findViewById(R.id.show_play_count);
        likeCountView = (TextView) findViewById(R.id.show_like_count);
        likeImg = (ImageView) findViewById(R.id.show_like_btn);
        portrait = (ImageView) findViewById(R.id.portrait_img);
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (curStudentId == 0) {
                    Toast.makeText(DetailBabyShowActivity.this, "作者不存在", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("isBackParadise", true);
                    intent.putExtra("studentId", curStudentId);
                    // SINGLE_TOP reuses an existing list instance that is already on top instead
                    // of stacking a new one; the overlay icon is shown because playback is left
                    // behind.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClass(DetailBabyShowActivity.this, ListPersonalShowActivity.class);
                    startActivity(intent);
                    bofangzhanting.setVisibility(View.VISIBLE);
                }
            }
        });

        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        authorView = (TextView) findViewById(R.id.show_author_name);
        titleView = (TextView) findViewById(R.id.public_head_title);
        playerPrevView = (ImageView) findViewById(R.id.show_prev);
        playerNextView = (ImageView) findViewById(R.id.show_next);
        playerPrevView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries only a direction, and the new item's data is expected back
                // through SHOW_REFRESH.
                Intent intent = new Intent(action);
                intent.putExtra("control", CONTROL_PREV);
                sendBroadcast(intent);

            }
        });
        playerNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(action);
                intent.putExtra("control", CONTROL_NEXT);
                sendBroadcast(intent);
            }
        });
        // Loads the first item with the same routine that the refresh receiver uses.
        prevOrNextVideo();
    }

    private void requestAuthorInfo() {
        if (curStudentId != 0) {
            String[] key = {"student_id"};
            Object value[] = {curStudentId};
            String params = Util.buildGetParams(1, key, value);
            // The handler treats a 272 message whose arg1 is 1004 as the reply to this request,
            // and stores the parsed student in publisher.
            new HttpRequest(handler, Macro.singleStudentsUrl + params, 1004).getRequest();
        }
    }

    /**
     * Public with a View parameter, so it can act as a click handler. It adds one to the displayed
     * count at once by parsing the label text, which setPanelInfo always writes as an integer. It
     * then sends the like request and disables the button until the next item re-enables it.
     */
    public void actionLike(View view) {
        if (curBusinessId != 0) {
            likeCountView.setText("" + (Integer.parseInt(likeCountView.getText()
                    .toString()) + 1));
            BusinessRequest.getInstance().requestLikeOrPlayCount(handler, 10016, 0, curBusinessId);

            likeImg.setImageResource(R.drawable.icon_praise);
            likeImg.setEnabled(false);
        }
    }

    /**
     * Re-arms the like button and timeout state for a new item; without this, a like on one item
     * would carry over as disabled to the next.
     */
    private void resetPlayerInfo() {
        playerState = STATE_INIT;
        isFirst = false;
        titleView.setText(curVideoName);
        likeImg.setEnabled(true);
        likeImg.setImageResource(R.drawable.show_like);
    }

    /**
     * Order matters: the author request goes out before play starts, and its reply later updates
     * only the school text.
     */
    private void prevOrNextVideo() {
        resetPlayerInfo();
        requestAuthorInfo();
        setPanelInfo();
        play();
    }

    private void play() {
        bofangzhanting.setVisibility(View.GONE);
        // The background uses bgImgUrl with every "/s/" replaced by "/b/", while the thumbnail
        // uses it unchanged. Both bgImgUrl and curVideoUrl must be non-null because both are
        // dereferenced here.
        GlideUtil.showAngleImage(this, bgImgUrl.replaceAll("/s/", "/b/"), R.drawable.login_fade_bg, bgimageview);
        jcVideoPlayerStandard.setUp(curVideoUrl, 0, "");
        // Each item repeats until it is replaced or released.
        jcVideoPlayerStandard.loop = true;
        GlideUtil.showAngleImage(this, bgImgUrl, jcVideoPlayerStandard.thumbImageView);
        // Starts playback without waiting for a tap.
        jcVideoPlayerStandard.startButton.performClick();
        // The case-sensitive suffix check treats a URL ending in "mp3" as audio and shows the
        // background image and seek bar. Any other URL hides both and leaves the player visible.
        if (curVideoUrl.endsWith("mp3")) {
            bgimageview.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            bgimageview.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void setPanelInfo() {
        titleView.setText(curVideoName);
        authorView.setText(authorName);
        // A null, empty or whitespace-only portrait URL falls back to the default head drawable.
        if (!StringUtils.isBlank(authorPortraitUrl)) {
            ImageLoader.getInstance().displayImage(authorPortraitUrl, portrait,
                    ImageUtils.circleImageOption);
        } else {
            portrait.setImageDrawable(getResources().getDrawable(R.drawable.no_head));
        }
        playCountView.setText("" + playCount);
        likeCountView.setText("" + likeCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on each resume and unregistered on pause, so refresh
        // broadcasts sent while the screen is paused are not received.
        receiver = new ShowPlayerReceiver();
        IntentFilter filter = new IntentFilter(SHOW_REFRESH);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing media as soon as the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
        if (receiver != null) {
            try {
                // Exceptions here, for example when the receiver is no longer registered, are
                // swallowed so that pausing cannot fail.
                unregisterReceiver(receiver);
            } catch (Exception e) {

            }
        }
    }

    /**
     * @param time 播放时间单位s
     */
    private String getTimeTxt(int time) {
        // Minutes are not wrapped at an hour: 125 gives "02:05" and 3725 gives "62:05".
        int minute = time / 60;
        int second = time % 60;
        return String.format("%02d:%02d", minute, second);
    }

    @Override
    public void onBackPressed() {
        // When the player library reports that it handled the press, the activity stays open;
        // otherwise the press is passed on to the normal back handling.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private class EventHandler extends Handler {
        /**
         * The weak reference lets the activity be collected while messages are still queued; those
         * messages are then ignored.
         */
        private final WeakReference<DetailBabyShowActivity> mActivity;

        public EventHandler(DetailBabyShowActivity activity) {
            mActivity = new WeakReference<DetailBabyShowActivity>(activity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DetailBabyShowActivity activity = mActivity.get();
            if (activity != null) {
                switch (msg.what) {
                    case 272:
                        JSONObject root = (JSONObject) msg.obj;
                        switch (msg.arg1) {
                            case 1004:
                                publisher = BusinessParseResponseData.getInstance().parseSingleStudentInfoJsonObject(root);
                                setAuthorInfo();
                                break;
                            default:

                                break;
                        }
                        break;
                    case PLAYER_TIMEOUT:
                        if (playerState == STATE_INIT) {
                            // Applies only while the item has not left STATE_INIT, and only if the
                            // id in the message equals the current item's id. A timeout queued for
                            // an earlier item therefore cannot mark the new one.
                            if (Long.parseLong(String.valueOf(msg.obj)) == curBusinessId) {
                                playerState = STATE_TIMEOUT;
                                enablePlay = false;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public class ShowPlayerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only CONTROL_NEXT and CONTROL_PREV are acted on, and both do the same work, because
            // the sender has already picked the item. A missing "refresh" extra reads as -1 and is
            // ignored.
            int refresh = intent.getIntExtra("refresh", -1);
            switch (refresh) {
                case CONTROL_NEXT:
                case CONTROL_PREV:
                    // Extras absent from the broadcast become null strings or zero numbers,
                    // overwriting the previous item's values.
                    showType = intent.getIntExtra("showType", 0);
                    curVideoName = intent.getStringExtra("curVideoName");
                    curVideoUrl = intent.getStringExtra("curVideoUrl");
                    authorName = intent.getStringExtra("author");
                    bgImgUrl = intent.getStringExtra("bgImgUrl");
                    authorPortraitUrl = intent.getStringExtra("authorPortrait");
                    playCount = intent.getIntExtra("playCount", 0);
                    likeCount = intent.getIntExtra("likeCount", 0);
                    curBusinessId = intent.getLongExtra("businessId", 0);
                    curStudentId = intent.getLongExtra("studentId", 0);
                    prevOrNextVideo();
                    break;
                default:
                    break;
            }
        }
    }
}
