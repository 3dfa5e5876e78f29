/*
 * Shows a class's space as a pull-to-refresh list of album posts, and lets the user like, comment,
 * delete comments or posts, share, forward, play and download video. onCreate reads the intent
 * extras, wires the views and calls requestSpace for the first page; refresh and load-more call
 * requestSpace again with ids taken from spaceData, and every response is parsed into that one
 * spaceData object, which the adapter also reads. The adapter's callbacks report list positions
 * that are looked up in spaceData, so they only hold for the list as it currently stands.
 * Commenting takes two steps: onCommentClick stores the target post and receiver in fields, and
 * the input view's onSend reads them later to post the reply. onResume and onPause pair the
 * accelerometer listener and the analytics page tracking.
 */
package com.norvonix.parent.albumn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.ActivityPubConfirmActivity;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.RecordActivity;
import com.norvonix.parent.activity.video.VideoActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.download.DownLoadConfirmActivity;
import com.norvonix.parent.integral.IntegralAddHttp;
import com.norvonix.parent.integral.MySnsPostListener;
import com.norvonix.parent.listener.SoftKeyboardStateWatcher;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.service.share.SocialShareService;
import com.norvonix.parent.view.AlertDialogHelp;
import com.norvonix.parent.view.InputMessageView;
import com.norvonix.parent.view.NoScrollPullRefreshListView;
import com.norvonix.parent.view.ShowView;
import com.umeng.analytics.MobclickAgent;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ClassSpaceActivity extends BasicAppCompatActivity {
    private ImageView mBtnBack;
    private TextView publish;
    private NoScrollPullRefreshListView mListView;
    private AlbumnAdapter mAdapter;
    /**
     * The single list model behind the adapter; reloads clear it and refill it in place rather
     * than replacing the object, so the adapter built in initView stays bound to it.
     */
    private AlbumnData spaceData = new AlbumnData();
    /**
     * Request code that onActivityResult checks before an immediate redraw; the publish button
     * starts RecordActivity with 10010 instead.
     */
    private final  int request_detail = 5006;
    /**
     * Taken from the "type" extra, default 0, and passed on to RecordActivity as "businesstype".
     */
    private int type;
    /**
     * From the "role" extra, default 0; the value 3 decides whether initView shows or hides the
     * publish button.
     */
    private int role;
    /**
     * Boxed from getLongExtra, so it is 0 rather than null when the extra is absent.
     */
    private Long businessid;
    private InputMessageView mInputView;
    private EditText mEditText;
    private SoftKeyboardStateWatcher softKeyboardStateWatcher;
    /**
     * Progress overlay, shown before the first load and hidden when a space request finishes
     * either way or when a post delete fails.
     */
    private RelativeLayout layoutProgress = null;
    /**
     * Configured once in onCreate; onShareClick fills in content and then opens the share panel.
     */
    private SocialShareService shareService;
    /**
     * Index of the item last acted on. onSend reads commentPosition instead, so a newer tap
     * does not change the target of a pending comment.
     */
    int position;
    private int commentPosition;
    int albumnType = 0;

    /** 接收评论的人 */
    private String receiverName;
    /**
     * Account id of the person being answered; onSend sends it as receiver_id only for replies to
     * a comment (parentId other than -1) and sends 0 otherwise.
     */
    private long receiverId;

    /**
     * Registered on the accelerometer in onResume and removed in onPause, so the player only gets
     * sensor events while this screen is in front.
     */
    JCVideoPlayer.JCAutoFullscreenListener sensorEventListener;
    SensorManager sensorManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_show);
        // Keeps the keyboard closed on entry; the input view stays hidden until a comment button
        // is tapped.
        Util.hideKeyboard(this);
        type = getIntent().getIntExtra("type",0);
        role = getIntent().getIntExtra("role",0);
        businessid = getIntent().getLongExtra("business_id", 0L);
        shareService = new SocialShareService(this).configDefaultPlatform();
        mInputView = (InputMessageView) findViewById(R.id.inputview_class_show);
        // The edit text is looked up inside the input view, not in the whole layout.
        mEditText = (EditText) mInputView.findViewById(R.id.input_edit);
        mInputView.setOnSendListener(mOnSendListener);
        layoutProgress = (RelativeLayout)findViewById(R.id.layout_progress);

        // The sensor manager and listener must exist before onResume, which dereferences both;
        // onCreate always runs first.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorEventListener = new JCVideoPlayer.JCAutoFullscreenListener();
        // Shown before the first request; both callbacks of requestSpace hide it again.
        showObtaining();
        // Emptied before initView so the adapter starts over an empty list.
        spaceData.clearData();
        initView();
        // Id 0 and forward flag 1 fetch the first page; requestSpace sends the first argument
        // under the key "tagid" and the second under "forward".
        requestSpace(0L,1);
    }

    private void showObtaining() {
        layoutProgress.setVisibility(View.VISIBLE);
    }
    private void dismissObtaining() {
        layoutProgress.setVisibility(View.GONE);
    }


    private void initView() {
        if(role == 3) {
            super.initLayout(false,"班级空间",true,true,"");
        }else {
            super.initLayout(false,"班级空间",true,true,"");
        }

        // The header back arrow closes the screen without setting a result.
        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        publish = (TextView) findViewById(R.id.public_head_in);
        // Visibility is only set for role 3, which needs the class-space right; other roles keep
        // the layout's default visibility.
        if(role == 3) {
            if(UserDataManager.getInstance().getAppRight().allow_class_space) {
                publish.setVisibility(View.VISIBLE);
            }
            else {
                publish.setVisibility(View.GONE);
            }
        }

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This checks the app-wide role from Macro, not the role field; any role other
                // than 3 goes straight on, while role 3 must pass isVipNotice, which otherwise
                // opens the confirmation screen and stops here.
                if (Macro.getCurrentAppRole() != 3 || isVipNotice()) {
                    Intent intent = new Intent();
                    intent.putExtra("businessid", businessid);
                    intent.putExtra("businesstype", type);
                    intent.putExtra("role", role);
                    intent.setClass(ClassSpaceActivity.this, RecordActivity.class);
                    // When RecordActivity returns, onActivityResult reloads from
                    // spaceData.getMaxId() whatever the result.
                    startActivityForResult(intent, 10010);
                }
            }
        });
        mListView = (NoScrollPullRefreshListView)findViewById(R.id.listview_class_show);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        // The three callbacks receive positions from the adapter and resolve them against
        // spaceData.
        mAdapter = new AlbumnAdapter(spaceData,this,mListener, callback, deleteCommentCallBack);
        mListView.setAdapter(mAdapter);
    }
    /**
     * showviewPosition indexes the post list and replyPosition indexes that post's replies.
     */
    private ShowView.DeleteCommentCallBack deleteCommentCallBack = new ShowView.DeleteCommentCallBack() {
        @Override
        public void doNext(int showviewPosition, int replyPosition) {
            List<AlbumnItem> mDataList = spaceData.getListData();
            final AlbumnItem feed = mDataList.get(showviewPosition);
            final ArrayList<ReplyData> mReply = feed.getmReplys();

            // A post with no replies has nothing to delete, so the tap is ignored.
            if(mReply == null || mReply.size() == 0) {
                return;
            }

            /** 应用类型为1的用户、发布者或评论者本人可以删除评论 */
            if (UserDataManager.getInstance().getAppType() == 1
                    || feed.publisher_id == UserDataManager.getInstance().getUser().account_id
                    || mReply.get(replyPosition).getSender_id().longValue() == UserDataManager.getInstance().getUser().account_id) {

                // Users who meet none of the three conditions get no dialog and no response at
                // all.
                AlertDialogHelp.createDialog(ClassSpaceActivity.this, "提示",
                        "您确定要删除这条评论吗？", new AlertDialogHelp.DialogCallBack() {
                            @Override
                            public void doNext() {
                                // The reply is fetched by index when the user confirms, and it is
                                // then passed on as an object so deleteComment can remove it by
                                // equality.
                                deleteComment(mReply, mReply.get(replyPosition));
                            }
                        }).show();
            }
        }
    };

    private void deleteComment(final ArrayList<ReplyData> mReply, final ReplyData replyData) {
        // The reply id is appended straight to the URL as the only query parameter.
        MyAsyncHttpClient.get(ClassSpaceActivity.this, Macro.phoneDeleteReply + "?reply_id=" + replyData.reply_id, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // ArrayList.remove(Object) drops the first reply equal to this one, so the local
                // list changes only after the server confirms.
                mReply.remove(replyData);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // optString gives an empty string when the key is missing, which falls back to the
                // generic network message.
                String text = response.optString("text");
                if(TextUtils.isEmpty(text)) {
                    Toast.makeText(ClassSpaceActivity.this, "删除失败，请检查网络", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ClassSpaceActivity.this, text, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The icon in a post's top-right corner leads to the forward confirmation dialog.
     */
    private ShowView.TopRightCornerIconCallBack callback = new ShowView.TopRightCornerIconCallBack() {
        @Override
        public void doNext(int i) {
            showAlertDialog(i);
        }
    };

    private void showAlertDialog(final int i) {
        AlertDialogHelp.createDialog(this, "提示", "是否转发至趣味家园", new AlertDialogHelp.DialogCallBack() {
            @Override
            public void doNext() {
                shareToInterestingHome(i);
            }
        }).show();
    }

    /**
     * Forwards the post at index i by sending its message id and the current account id.
     */
    private void shareToInterestingHome(int i) {
        String[] keys = new String[]{"business_type", "business_id", "account_id"};
        Object[] obj = new Object[]{"7", spaceData.getItem(i).message_id, UserDataManager.getInstance().getUser().account_id};
        // The count 3 matches the length of both keys and obj.
        String s = Util.buildGetParams(3, keys, obj);
        MyAsyncHttpClient.get(this, Macro.classSpaceShareToInterestingHome + s, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                T.showShort(ClassSpaceActivity.this, "成功转发至趣味家园");
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                T.showShort(ClassSpaceActivity.this, "转发失败，请检查网络");
            }
        });
    }

    private BabyShowListener mListener = new BabyShowListener() {
        @Override
        public void onGoodClik(int pos) {
            AlbumnItem data = spaceData.getSpaceData(pos);
            // A post that is already liked only shows a toast; no request is sent.
            if (data.islike) {
                T.showShort(getBaseContext(), R.string.has_liked);
            } else {
                Long id = data.message_id;
                Long senderid = UserDataManager.getInstance().getUser().getAccount_id();
                // Type 10006 with reply_type 1, empty content and receiver 0; replyInfo's success
                // path also triggers the integral task for this type.
                replyInfo(10006, id, 1, "", senderid, 0L);
                // The local item is updated right after the request is sent, not in its callback,
                // so the list shows the like at once.
                data.setIslike(true);
                int count = data.getNum_of_like();
                data.setNum_of_like(count + 1);
                // Example: with no likers the name list becomes "B"; with "A" already there it
                // becomes "A,B", and a count of 4 becomes 5.
                if (data.name_of_like == null) {
                    data.setName_of_like(UserDataManager.getInstance().getUser().name);
                } else {
                    data.setName_of_like(data.name_of_like + "," + UserDataManager.getInstance().getUser().name);
                }
            }
        }

        // Sends the post id and the current account to the cancel endpoint; success only redraws
        // the list, and failure shows a toast.
        public void onCancleLike(AlbumnItem item) {
            String[] key = new String[]{"business_type", "business_id", "sender_id"};
            Object[] value = new Object[]{10006, item.message_id, UserDataManager.getInstance().getUser().getAccount_id()};
            RequestParams params = Util.buildPostParams(key, value);
            MyAsyncHttpClient.post(ClassSpaceActivity.this, Macro.postCancleLike, params, new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    Toast.makeText(ClassSpaceActivity.this, "取消点赞失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onCommentClick(int pos, int parentId, String msg, long receviId) {
            // The input view and keyboard are shown before the target is stored, and the user then
            // types into that view.
            mInputView.setVisibility(View.VISIBLE);
            Util.showKeyBoard(getBaseContext(), mInputView.getEditTextView());

            ArrayList<AlbumnItem> mDataList = spaceData.getSpaceList();
            Long id = mDataList.get(pos).message_id;
            String text = "";
            // Example: replying to "Li" with account 42 while logged in as someone else prefills
            // the review string followed by "Li:"; with an empty name, or when answering oneself,
            // nothing is prefilled.
            if(!TextUtils.isEmpty(msg) && UserDataManager.getInstance().getUser().getAccount_id() != receviId) {
                text = ClassSpaceActivity.this.getResources().getString(R.string.review) + msg + ":";
            }
            // The feed id is passed as an int; onSend receives it back and widens it with
            // Long.valueOf.
            mInputView.setIds(id.intValue(), parentId, text);
            // These four fields are what onSend reads once the user sends the text.
            position = pos;
            commentPosition = pos;
            receiverName = msg;
            receiverId = receviId;
            Util.setKeyboard(ClassSpaceActivity.this, mInputView);
        }

        @Override
        public void onCollectClick(int pos) {
            AlbumnItem data = spaceData.getSpaceData(pos);
            if (!data.isIscollete()) {
                position = pos;
                Long id = data.message_id;
                List<NameValuePair> mList = new ArrayList<NameValuePair>();
                mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
                // Only posts by other users are marked as collected; one's own post is left
                // unchanged.
                if (data.publisher_id != UserDataManager.getInstance().getUser().getAccount_id()) {
                    data.setIscollete(true);
                }

            }
        }

        @Override
        public void onMoreClick(int pos) {
        }

        @Override
        public void onDeleteClick(int pos) {
            // Deletion asks for confirmation first; a confirmed delete reloads the whole list.
            position = pos;
            AlbumnItem data = spaceData.getSpaceData(pos);
            deleteItem(data);
        }

        @Override
        public void onOpenVideoClick(int pos) {
            // Opens the post's first video in VideoActivity.
            position = pos;
            AlbumnItem data = spaceData.getSpaceData(pos);
            openVideoItem(data);
        }

        @Override
        public void onShareClick(int position) {
            final AlbumnItem data = spaceData.getSpaceData(position);

            String videoUrls = data.videoUrls;
            String title = data.title;

            // The thumbnail is the first comma-separated entry of content, or empty when content
            // is null.
            String thumbUrl = "";
            String picurls = data.content;
            if(picurls != null) {
                String[] split = picurls.split(",");
                // The length check matters: ",".split(",") gives an empty array because trailing
                // empty strings are dropped.
                if(split.length > 0)
                    thumbUrl = split[0];
            }

            // Example: "x/b/1.jpg,x/b/2.jpg" yields "x/s/1.jpg".
            thumbUrl = thumbUrl.replace("/b/","/s/");
            String link = Macro.shareUrl + data.message_id;
            // Without a video URL the post is shared as image and link; otherwise it is shared as
            // video. Each case has its own default title.
            if(StringUtils.isEmpty(videoUrls)) {
                if(StringUtils.isEmpty(title)) {
                    title = "分享宝宝相册";
                }
                shareService.shareImgAndLink(thumbUrl,link,"",title);
            }else {
                if(StringUtils.isEmpty(title)) {
                    title = "分享宝宝视频";
                }
                shareService.shareVideo(link,"",thumbUrl,title);
            }

            // The panel opens only after shareImgAndLink or shareVideo has set the content.
            shareService.openShare(ClassSpaceActivity.this, new MySnsPostListener(ClassSpaceActivity.this));

            final Long id = data.message_id;
            // The share is recorded as type 10009 with reply_type 3 and the publisher as receiver;
            // the record is sent as soon as the panel opens, whether or not a platform is picked.
            replyInfo(10009, id, 3, "", UserDataManager.getInstance().getUser().getAccount_id(), data.publisher_id);
        }

        @Override
        public void onDownLoadClick(int position) {
            // Downloading needs the VIP check to pass first; the item lookup may return null,
            // which is skipped.
            if(Util.isVipNotice(ClassSpaceActivity.this)) {
                AlbumnItem data = spaceData.getAlbumnData(position);
                if(data != null) {
                    download(data);
                }
            }
        }
    };

    /**
     * 回复
     */
    private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {
        @Override
        public void onSend(String msg, int feedId, int parentId) {
            // An empty message does nothing, and the input view stays open.
            if (!msg.equals("")) {
                ArrayList<AlbumnItem> mDataList = spaceData.getSpaceList();
                // Uses the post stored by onCommentClick, not the feedId argument, to find where
                // the new reply is added locally.
                final AlbumnItem feed = mDataList.get(commentPosition);
                ArrayList<ReplyData> mReply = feed.getmReplys();
                // A post with no reply list gets a new one attached, so later redraws see the
                // added reply.
                if (mReply == null) {
                    mReply = new ArrayList<ReplyData>();
                    feed.setmReplys(mReply);
                }
                final ReplyData r = new ReplyData();
                r.setBusiness_id(0L);
                r.setContent(msg);
                r.setSender_name(UserDataManager.getInstance().getUser().name);
                r.setSender_id(UserDataManager.getInstance().getUser().getAccount_id());
                // parentId -1 marks a top-level comment; only replies to a comment carry a
                // receiver.
                if (parentId != -1) {
                    r.setReceiver_id(receiverId);
                    r.setReceiver_name(receiverName);
                }
                // A local timestamp is used for display until the list is next loaded from the
                // server.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = formatter.format(System.currentTimeMillis());
                r.setReply_time(dateString);
                Long accoundid = UserDataManager.getInstance().getUser().account_id;
                long id = parentId != -1 ? receiverId : 0L;
                String[] replykey = new String[]{"business_type", "business_id", "reply_type", "content", "sender_id", "receiver_id"};
                // feedId is widened to Long for the request; reply_type 2 marks a comment.
                Object[] replyvalue = new Object[]{10006, Long.valueOf(feedId), 2, msg, accoundid, id};
                RequestParams absenceparams = Util.buildPostParams(replykey, replyvalue);
                // mReply may be reassigned above, so a final copy is needed for the callback to
                // capture.
                final ArrayList<ReplyData> finalMReply = mReply;
                MyAsyncHttpClient.post(ClassSpaceActivity.this, Macro.replyMessageUrl, absenceparams, new MyJsonResponse() {
                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        long reply_id = response.optJSONObject("target").optLong("reply_id");
                        r.setReply_id(reply_id);
                        // The reply is appended only after success, with the server's reply id, so
                        // a failed send leaves the list unchanged.
                        finalMReply.add(r);
                        feed.setNum_of_reply(feed.getNum_of_reply() + 1);
                        feed.setName_of_like(feed.name_of_like);
                        mAdapter.notifyDataSetChanged();
                        mListView.onRefreshComplete();
                        mListView.onLoadMoreComplete(true);
                        IntegralAddHttp.sendTaskLikeOrComment(ClassSpaceActivity.this);
                    }
                });
                // The keyboard and input view close as soon as the request is sent, without
                // waiting for the response.
                Util.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
                mInputView.setVisibility(View.GONE);
            }
        }
    };


    /**
     * 下拉刷新
     */
    private NoScrollPullRefreshListView.OnRefreshListener mOnRefreshListener = new NoScrollPullRefreshListView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Refresh uses spaceData.getMaxSpace() with forward flag 1.
            requestSpace(spaceData.getMaxSpace() ,1);
        }
    };

    /**
     * 上拉加载更多
     */
    private NoScrollPullRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new NoScrollPullRefreshListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Load-more uses spaceData.getMinAlbumn() with forward flag 0.
            requestSpace(spaceData.getMinAlbumn(),0);

        }
    };

    /**
     * Returns true for VIP users; otherwise it opens the confirmation screen and returns false,
     * and callers go on only on true.
     */
    private boolean isVipNotice() {
         if (!AppRightUtil.isVip()) {
            Intent intent = new Intent();
            intent.setClass(ClassSpaceActivity.this, ActivityPubConfirmActivity.class);
             startActivity(intent);
             return false;
        }
        return true;
    }

    private void download(AlbumnItem item) {
        if(item != null) {
            String videoUrl = item.videoUrls;
            if(videoUrl != null) {
                // Only the first comma-separated video URL is downloaded.
                String[] urls = videoUrl.split(",");
                if (urls.length > 0) {
                    String url = urls[0];
                    DownLoadConfirmActivity.startDownLoadConfirmActivity(url, this);
                }
            }
        }
    }

    public void openVideoItem(AlbumnItem item) {
        // The first comma-separated URL is handed to the player as the "url" extra.
        String[] urls = item.videoUrls.split( ",");
        if (urls.length > 0) {
            Intent intent = new Intent();
            intent.setClass(ClassSpaceActivity.this, VideoActivity.class);
            intent.putExtra("url", urls[0]);
            startActivity(intent);
        }
    }

    public void deleteItem(final AlbumnItem item) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除该条记录?").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The post id and type 10006 go out as GET parameters; the count 2 matches both
                // arrays.
                String[] key = new String[]{"business_id", "business_type"};
                Object[] value = new Object[]{item.message_id, 10006};
                String params = Util.buildGetParams(2, key, value);
                MyAsyncHttpClient.get(getApplicationContext(), Macro.deleteBusiness + params, new MyJsonResponse() {
                    @Override
                    public void onMySuccess(JSONObject response) {
                        super.onMySuccess(response);
                        // After a successful delete the whole list is cleared and the first page
                        // fetched again, not just this item removed.
                        spaceData.clearData();
                        requestSpace(0l,1);
                    }

                    @Override
                    public void onMyFailure(JSONObject response) {
                        super.onMyFailure(response);
                        // The failure path hides the progress overlay and shows a toast.
                        dismissObtaining();
                        Toast.makeText(getApplicationContext(), "删除有误", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request_detail redraws at once; every result, including the
        // publish screen's 10010, then reloads from getMaxId() with forward flag 1.
        if(resultCode == Activity.RESULT_OK && requestCode == request_detail) {
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
        requestSpace(spaceData.getMaxId() ,1);
    }

    @Override
    public void onResultOk(JSONObject object, int reqId) {
        super.onResultOk(object, reqId);
        // Request ids 7 and 8 end the refresh animation and redraw the list.
        if(reqId == 7 || reqId ==8) {
            mListView.onRefreshComplete();
            mAdapter.notifyDataSetChanged();
        }

    }
    public void requestSpace(long id, int tagid) {
        String[] albumnkey = new String[]{"type","reference_id","page_size","tagid","forward"};
        // A non-zero "classId" extra picks the class; 0, the default when the extra is absent,
        // falls back to the user's current class.
        long classId = getIntent().getLongExtra("classId",0);
        long class_Id;
        if(classId != 0) {
            class_Id = classId;
        }else {
            class_Id = UserDataManager.getInstance().getCurrentClassid();
        }
        // Example: requestSpace(0L, 1) posts type 2, the class id, page size 15, tagid 0 and
        // forward 1.
        Object[] albumnvalue = new Object[]{2, class_Id,15,id, tagid};
        RequestParams albumnparams = Util.buildPostParams(albumnkey, albumnvalue);
        MyAsyncHttpClient.post(this, Macro.classalbumnUrl, albumnparams, new MyJsonResponse() {
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                spaceData.parseAlbumListData(response);
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
                // Load-more is always reported as complete with true.
                mListView.onLoadMoreComplete(true);
                Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
                dismissObtaining();
            }

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // The parsed page lands in the shared spaceData before the adapter is told to
                // redraw.
                spaceData.parseAlbumListData(response);
                mAdapter.notifyDataSetChanged();
                dismissObtaining();
                mListView.onRefreshComplete();
                mListView.onLoadMoreComplete(true);
            }
        });
    }

    /**
     * Posts a like, comment or share record; success redraws the list and ends any running refresh
     * or load-more.
     */
    public void replyInfo(int business_type, Long business_id, int reply_type, String content, Long senderid, Long receiver_id) {
        String[] replykey = new String[]{"business_type","business_id","reply_type","content","sender_id","receiver_id"};
        Object[] replyvalue = new Object[]{business_type, business_id, reply_type, content, senderid, receiver_id};
        RequestParams absenceparams = Util.buildPostParams(replykey,replyvalue);
        MyAsyncHttpClient.post(this, Macro.replyMessageUrl, absenceparams, new MyJsonResponse() {
            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                mAdapter.notifyDataSetChanged();
                mListView.onRefreshComplete();
                mListView.onLoadMoreComplete(true);
                // Only type 10006 triggers the integral task here; share records use 10009 and
                // skip it.
                if(business_type == 10006)
                    IntegralAddHttp.sendTaskLikeOrComment(ClassSpaceActivity.this);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterListener in onPause so the listener is never left on the sensor in
        // the background.
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        // Page start and end pair with onPause so time on this screen is tracked.
        MobclickAgent.onPageStart("班级空间");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video as soon as the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
        sensorManager.unregisterListener(sensorEventListener);
        MobclickAgent.onPageEnd("班级空间");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // When the player handles back itself, backPress returns true and the activity stays open.
        if (!JCVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }
}
