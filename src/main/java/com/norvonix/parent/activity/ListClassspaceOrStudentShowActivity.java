/*
 * Shows a pull-to-refresh list of feed items, either a class space (type 7) or a student album
 * (any other type). The rows live in the shared dynamic container held by UserDataManager.
 * onCreate reads type, role and business id from the intent, clears the container and calls
 * initView, which sends the first "latest" request and wires the header, the list and the adapter.
 * Every response comes back to EventHandler, which parses the JSON into the container and calls
 * initData to fill an empty container from the local database. Adapter callbacks read rows from
 * the container by position, change them locally and send requests through the same handler.
 */
package com.norvonix.parent.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.video.VideoActivity;
import com.norvonix.parent.adapter.ClassShowAdapter;
import com.norvonix.parent.business.BusinessGetDBData;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.business.BusinessRequest;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.database.DataBaseHelper;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.service.share.SocialShareService;
import com.norvonix.parent.view.InputMessageView;
import com.norvonix.parent.view.NoScrollPullRefreshListView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ListClassspaceOrStudentShowActivity extends BasicActivity {

    /**
     * The one handler passed to every network and database call, so every result ends in
     * EventHandler.handleMessage.
     */
    private EventHandler handler = null;
    private ClassShowAdapter mAdapter;
    private NoScrollPullRefreshListView mListView;
    private InputMessageView mInputView;
    /**
     * Comes from the intent, but initData replaces it with the current class id when type is 7.
     */
    private Long businessid;
    /**
     * 7 selects the class-space requests and header; every other value takes the album branch, and
     * initData treats only 8 specially.
     */
    private int type;
    private ImageView mBtnBack;
    private Button publish;
    private SocialShareService shareService;
    /**
     * Only onActivityResult compares against this code; the publish button starts its screen with
     * 10010 instead.
     */
    private final int request_detail = 5006;
    private RelativeLayout layoutProgress = null;
    /**
     * Values 1, 2 and 3 each pick a header in initView; any other value leaves initLayout
     * uncalled.
     */
    private int role;
    /**
     * Row last touched by a comment, collect, delete or video callback; onSend and sureClick index
     * the album list with it, so it must be set before they run.
     */
    int position;
    /**
     * Name captured in onCommentClick and used by onSend as the reply receiver when replying to a
     * parent.
     */
    private String receiver;
    /**
     * Stays 0 until initData runs, so a load-more before the first response queries with 0.
     */
    int albumnType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_show);
        handler = new EventHandler(this);
        type = getIntent().getIntExtra("type", 0);
        role = getIntent().getIntExtra("role", 0);
        businessid = getIntent().getLongExtra("business_id", 0);
        shareService = new SocialShareService(this).configDefaultPlatform();
        mInputView = (InputMessageView) findViewById(R.id.inputview_class_show);
        mInputView.setOnSendListener(mOnSendListener);
        layoutProgress = (RelativeLayout) findViewById(R.id.layout_progress);
        // The progress layer stays up until EventHandler receives its first message, since every
        // message hides it.
        showObtaining();
        // Cleared before initView sends the first request, so that response is parsed into an
        // emptied container.
        UserDataManager.getInstance().getDynamicContainer().clearDynamicData(8);
        initView();
    }

    private void showObtaining() {
        layoutProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        layoutProgress.setVisibility(View.GONE);
    }

    private DialogInterface.OnClickListener sureClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            ArrayList<DynamicItem> mDataList = UserDataManager.getInstance().getDynamicContainer().getAlbumns();
            Long id = mDataList.get(position).message_id;
            List<NameValuePair> mList = new ArrayList<NameValuePair>();
            mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));

            layoutProgress.setVisibility(View.VISIBLE);
        }
    };

    private void initView() {
        // Both branches send a latest-items request before the header is built. In the space
        // branch, role 3 differs from roles 1 and 2 only in the fourth initLayout argument. In the
        // album branch, role 3 takes its title from the current student and the other roles take
        // it from the intent's "name" extra.
        if (type == 7) {
            BusinessRequest.getInstance().requestLatestSpace(handler);
            if (role == 3) {
                super.initLayout(false, "班级空间", true, false, "发布活动");
            } else if (role == 2) {
                super.initLayout(false, "班级空间", true, true, "发布活动");
            } else if (role == 1) {
                super.initLayout(false, "班级空间", true, true, "发布活动");
            }
        } else {
            BusinessRequest.getInstance().requestLatestAlbumn(handler, businessid);

            if (role == 3) {
                StudentItem student = UserDataManager.getInstance().getStudentiterm();
                super.initLayout(false, student.student_name + "相册", true, true, "传照片");
            } else if (role == 2) {
                String name = getIntent().getStringExtra("name");
                super.initLayout(false, name + "相册", true, true, "传照片");
            } else if (role == 1) {
                String name = getIntent().getStringExtra("name");
                super.initLayout(false, name + "相册", true, true, "传照片");
            }
        }

        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The back button reports RESULT_OK with an empty intent so the caller always sees
                // success.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        publish = (Button) findViewById(R.id.public_head_in);

        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only in app role 3 must the user pass the VIP check; otherwise isVipNotice has
                // already opened the confirm screen and publishing stops.
                if (Macro.getCurrentAppRole() == 3) {
                    if (!isVipNotice()) {
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.putExtra("businessid", businessid);
                intent.putExtra("businesstype", type);
                intent.putExtra("role", role);
                intent.setClass(ListClassspaceOrStudentShowActivity.this, RecordActivity.class);
                // Request code 10010 does not match request_detail, so the return skips the
                // adapter refresh, but onActivityResult still re-requests the latest items.
                startActivityForResult(intent, 10010);
            }
        });

        mListView = (NoScrollPullRefreshListView) findViewById(R.id.listview_class_show);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnLoadMoreListener(mOnLoadMoreListener);
        mAdapter = new ClassShowAdapter(ListClassspaceOrStudentShowActivity.this, mListener, handler);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Returns true for a VIP. Otherwise it opens ActivityPubConfirmActivity as a side effect and
     * returns false.
     */
    private boolean isVipNotice() {
        boolean isVip = true;
        if (!AppRightUtil.isVip()) {
            Intent intent = new Intent();
            intent.setClass(this, ActivityPubConfirmActivity.class);
            startActivity(intent);
            isVip = false;
        }
        return isVip;
    }

    /**
     * Runs after each parsed type-7 or type-8 response. Type 7 sets albumnType to 2 and points
     * businessid at the class, type 8 sets 3, and any other type keeps the previous albumnType.
     */
    public void initData() {
        if (type == 7) {
            Long classid = UserDataManager.getInstance().getClassiterm().class_id;
            albumnType = 2;
            businessid = classid;
        } else if (type == 8) {
            albumnType = 3;
        }

        // After a network response has filled the container, the count is non-zero and the
        // database read is skipped. The read only seeds an empty container, and its result also
        // arrives through the handler.
        if (UserDataManager.getInstance().getDynamicContainer().getAlbumnDataCount() == 0) {
            BusinessGetDBData.getInstance().getNextPageAlbumn(businessid, albumnType, handler);
        }

        mAdapter.notifyDataSetChanged();
    }

    private BabyShowListener mListener = new BabyShowListener() {

        @Override
        public void onGoodClik(int pos) {
            // A second like only shows a toast. A first like sends reply kind 1 under request id
            // 10006, then marks the row liked locally, adds one to the count and appends the
            // user's name. For example, likers "Ann" with user "Bo" become "Ann,Bo", and a null
            // list becomes "Bo".
            DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getAlbumnData(pos);
            if (data.islike) {
                T.showShort(getBaseContext(), R.string.has_liked);
            } else {
                Long id = data.message_id;
                Long senderid = UserDataManager.getInstance().getUser().getAccount_id();
                BusinessRequest.getInstance().replyInfo(handler, 10006, id, 1, "", senderid, 0L);
                data.setIslike(true);
                int count = data.getNum_of_like();
                data.setNum_of_like(count + 1);
                if (data.name_of_like == null) {
                    data.setName_of_like(UserDataManager.getInstance().getUser().name);
                } else {
                    data.setName_of_like(data.name_of_like + "," + UserDataManager.getInstance().getUser().name);
                }
            }
        }

        @Override
        public void onCommentClick(int pos, int feedId, String name) {
            mInputView.setVisibility(View.VISIBLE);
            Util.showKeyBoard(getBaseContext(), mInputView.getEditTextView());
            ArrayList<DynamicItem> mDataList = UserDataManager.getInstance().getDynamicContainer().getAlbumns();
            Long id = mDataList.get(pos).message_id;
            String text = "";
            if (!TextUtils.isEmpty(name)) {
                text = getResources().getString(R.string.review) + name + "：";
            }
            mInputView.setIds(id.intValue(), feedId, text);
            position = pos;
            receiver = name;
        }

        @Override
        public void onMoreClick(int pos) {

        }

        @Override
        public void onCollectClick(int pos) {
            // Acts only on rows not yet collected. The collected flag is set locally only when the
            // row was published by someone other than the current user.
            DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getAlbumnData(pos);

            if (!data.isIscollete()) {
                position = pos;
                Long id = data.message_id;
                List<NameValuePair> mList = new ArrayList<NameValuePair>();
                mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
                if (data.publisher_id != UserDataManager.getInstance().getUser().getAccount_id()) {
                    data.setIscollete(true);
                }
            }
        }

        @Override
        public void onDeleteClick(int pos) {
            // The row index is stored before deleteItem opens its confirm dialog.
            position = pos;
            DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getAlbumnData(pos);
            deleteItem(data);
        }

        @Override
        public void onOpenVideoClick(int pos) {
            position = pos;
            DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getAlbumnData(pos);
            openVideoItem(data);
        }

        @Override
        public void onShareClick(int position) {
            DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getAlbumnData(position);
            String videoUrls = data.videoUrls;
            String title = data.title;
            String thumbUrl = "";
            String picurls = data.content;
            if (picurls != null) {
                String[] split = picurls.split(",");
                if (split.length > 0) {
                    thumbUrl = split[0];
                }
            }

            thumbUrl = thumbUrl.replace("/b/", "/s/");
            String link = Macro.shareUrl + data.message_id;

            if (StringUtils.isEmpty(videoUrls)) {
                if (StringUtils.isEmpty(title)) {
                    title = "分享宝宝相册";
                }
                shareService.shareImgAndLink(thumbUrl, link, "", title);
            } else {
                if (StringUtils.isEmpty(title)) {
                    title = "分享宝宝视频";
                }

                shareService.shareVideo(link, "", thumbUrl, title);
            }

            shareService.openShare(ListClassspaceOrStudentShowActivity.this, false);
        }
    };

    private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {

        @Override
        public void onSend(String msg, int feedId, int parentId) {

            // An empty message does nothing; the input bar and keyboard stay open.
            if (!msg.equals("")) {
                ArrayList<DynamicItem> mDataList = UserDataManager.getInstance().getDynamicContainer().getAlbumns();
                // The target row comes from position set in onCommentClick, not from feedId.
                DynamicItem feed = mDataList.get(position);
                ArrayList<ReplyData> mReply = feed.getmReplys();
                if (mReply == null) {
                    mReply = new ArrayList<ReplyData>();
                    feed.setmReplys(mReply);
                }

                // Builds the reply locally with business id 0 and the current time. It is inserted
                // at index 0 so the newest reply shows first, and the reply count grows by one
                // before the server answers.
                ReplyData r = new ReplyData();
                r.setBusiness_id(0l);
                r.setContent(msg);
                r.setSender_name(UserDataManager.getInstance().getUser().name);
                r.setSender_id(UserDataManager.getInstance().getUser().getAccount_id());
                // parentId of -1 means a top-level comment, which gets no receiver name.
                if (parentId != -1) {
                    r.setReceiver_name(receiver);
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = formatter.format(System.currentTimeMillis());
                r.setReply_time(dateString);
                mReply.add(0, r);
                feed.setNum_of_reply(feed.getNum_of_reply() + 1);

                feed.setName_of_like(feed.name_of_like);
                List<NameValuePair> mList = new ArrayList<NameValuePair>();
                mList.add(new BasicNameValuePair("feed_id", String.valueOf(feedId)));
                mList.add(new BasicNameValuePair("content", msg));
                if (parentId != -1) {
                    mList.add(new BasicNameValuePair("parent_id", String.valueOf(parentId)));
                }

                Long accoundid = UserDataManager.getInstance().getUser().account_id;
                // Sends reply kind 2 with feedId widened to long, under the same request id 10006
                // that likes use.
                BusinessRequest.getInstance().replyInfo(handler, 10006, (long) feedId, 2, msg, accoundid, 0L);

                Util.hideKeyBoard(getBaseContext(), mInputView.getEditTextView());
                mInputView.setVisibility(View.GONE);
            }
        }
    };

    private NoScrollPullRefreshListView.OnRefreshListener mOnRefreshListener = new NoScrollPullRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // Repeats the initView branch: the space for type 7, the album of businessid for any
            // other type.
            if (type == 7) {
                BusinessRequest.getInstance().requestLatestSpace(handler);
            } else {
                BusinessRequest.getInstance().requestLatestAlbumn(handler, businessid);
            }
        }
    };

    private NoScrollPullRefreshListView.OnLoadMoreListener mOnLoadMoreListener = new NoScrollPullRefreshListView.OnLoadMoreListener() {

        @Override
        public void onLoadMore() {
            // Reads the next database page synchronously. Fewer than five rows means the local
            // cache is nearly used up, so older items are requested from the server; for example,
            // three rows with type 7 calls requestOldSpace. Five or more rows only refresh the
            // adapter.
            List<DynamicItem> items = BusinessGetDBData.getInstance().getNextPageAlbumn(businessid, albumnType, handler);
            if (items.size() < 5) {
                if (type == 7) {
                    BusinessRequest.getInstance().requestOldSpace(handler);
                } else {
                    BusinessRequest.getInstance().requestOldAlbumn(handler, businessid);
                }
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Plays only the first comma-separated URL in videoUrls in VideoActivity.
     */
    public void openVideoItem(DynamicItem item) {
        String urls = item.videoUrls;
        String[] videoUrls = urls.split(",");
        if (videoUrls.length > 0) {
            Intent intent = new Intent();
            intent.setClass(this, VideoActivity.class);
            intent.putExtra("url", videoUrls[0]);
            startActivity(intent);
        }
    }

    /**
     * Asks for confirmation first. On confirm it sends a GET delete with the row id and business
     * type 10006, then removes the row from the container for the current type and from
     * table_albumn without waiting for the reply. It then refreshes the adapter.
     */
    public void deleteItem(final DynamicItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("删除该条记录?").setTitle("提示").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String[] key = { "business_id", "business_type" };
                Object[] value = { item.message_id, 10006 };
                String params = Util.buildGetParams(2, key, value);
                new HttpRequest(handler, Macro.deleteBusiness + params, 10006).getRequest();
                UserDataManager.getInstance().getDynamicContainer().delDynamicItem(item.message_id, type);
                DataBaseHelper.getInstance(BbcApplication.context).delete("table_albumn", "id", Integer.parseInt(String.valueOf(item.message_id)));
                mAdapter.notifyDataSetChanged();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The adapter refresh happens only for request_detail with RESULT_OK. After that, latest
        // items are re-requested for every result, including a cancel.
        if (resultCode == RESULT_OK && requestCode == request_detail) {
            mAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (type == 7) {
            BusinessRequest.getInstance().requestLatestSpace(handler);
        } else {
            BusinessRequest.getInstance().requestLatestAlbumn(handler, businessid);
        }
    }

    @Override
    public void onResultOk(JSONObject object, int reqId) {
        super.onResultOk(object, reqId);
        if (reqId == 7 || reqId == 8) {

            mListView.onRefreshComplete();

            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the activity weakly so queued messages don't keep a finished screen alive; a message
     * that arrives after the activity is collected is dropped.
     */
    private class EventHandler extends Handler {
        private final WeakReference<ListClassspaceOrStudentShowActivity> mActivity;

        public EventHandler(ListClassspaceOrStudentShowActivity activity) {
            mActivity = new WeakReference<ListClassspaceOrStudentShowActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ListClassspaceOrStudentShowActivity activity = mActivity.get();
            if (activity != null) {
                int what = msg.what;
                // The progress layer is hidden for every message, whatever its what value.
                activity.dismissObtaining();
                switch (what) {

                // A 272 message carries a JSON root, and arg1 chooses the parser: 7 parses the
                // space and 8 the album, both followed by initData. 1021 only redraws, and 1022
                // parses a single reply.
                case 272:
                    JSONObject root = (JSONObject) msg.obj;
                    if (msg.arg1 == 7) {
                        BusinessParseResponseData.getInstance().parseSpaceJsonObject(root, false);
                        initData();
                        mAdapter.notifyDataSetChanged();
                    } else if (msg.arg1 == 8) {
                        BusinessParseResponseData.getInstance().parseAlbumnJsonObject(root, false);
                        initData();
                        mAdapter.notifyDataSetChanged();
                    } else if (msg.arg1 == 1021) {
                        mAdapter.notifyDataSetChanged();
                    } else if (msg.arg1 == 1022) {
                        BusinessParseResponseData.getInstance().parseSingleReplyJsonObject(root);
                        mAdapter.notifyDataSetChanged();
                    }

                    break;

                // A 259 message only shows the network-error toast.
                case 259:
                    Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    break;
                }

                // Both the pull-refresh and load-more indicators are reset after any handled
                // message, database results included.
                mListView.onRefreshComplete();
                mListView.onLoadMoreComplete(true);
            }

        }
    }

}
