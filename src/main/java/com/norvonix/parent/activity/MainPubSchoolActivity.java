/*
 * Fragment for the school home tab: a header with the school name, a publish button, four entry
 * tiles with update badges, an advertisement slideshow and a paged feed of school shares that can
 * be liked, commented on, deleted or played. onCreateView wires the views and then calls initData,
 * which fetches ads (request 10017) unless they are already held, and reloads the feed (request
 * 10014) into the dynamic container of UserDataManager, which the adapter also reads. Every
 * network reply arrives at mReceiver, which routes it by request code and notifies the adapter.
 * Likes and comments change the local DynamicItem at once and post a reply with request code 1021.
 * The fields position and receiver carry state from a comment click to the later send.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.video.VideoActivity;
import com.norvonix.parent.adapter.TeacherCommunityAdapter;
import com.norvonix.parent.business.BusinessParseResponseData;
import com.norvonix.parent.common.http.ConnectionHelper;
import com.norvonix.parent.common.util.BabyShowListener;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.config.UpdateConfigUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.AdvertiseItem;
import com.norvonix.parent.model.DynamicItem;
import com.norvonix.parent.model.ReplyData;
import com.norvonix.parent.model.School;
import com.norvonix.parent.view.InputMessageView;
import com.norvonix.parent.view.MainSchoolListView;
import com.norvonix.parent.view.SlideShowView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面学校页面
 */
public class MainPubSchoolActivity extends Fragment {

    /**
     * Feed list that raises a load-more callback, which is used to page older items.
     */
    private MainSchoolListView mListView = null;
    /**
     * Progress indicator shown while a request is pending; mReceiver hides it on every result,
     * whatever its outcome.
     */
    private View mProgress;
    /**
     * Ad items kept on the fragment instance, so they survive view recreation; a non-empty list
     * lets initData skip the ad request and restart the slideshow directly.
     */
    private List<AdvertiseItem> advertises= new ArrayList<AdvertiseItem>();
    /**
     * Static context set from BbcApplication.context in onCreateView and used for intents, toasts
     * and keyboard helpers.
     */
    private static Context mApplication;
    private InputMessageView mInputView;
    /**
     * Index of the feed item last clicked; onSend uses it to look up the item in getHomeShares(),
     * so a comment click must set it before a send.
     */
    private int position;
    private TeacherCommunityAdapter mAdapter;
    private TextView public_head_title;
    private SlideShowView slideshowView;
    /**
     * Name of the person being answered, captured on comment click and put on the reply only when
     * parentId is not -1.
     */
    private String receiver;
    /**
     * Badge views for the news, works and cook tiles, shown or hidden by refreshDot.
     */
    private ImageView dot_school_news,dot_school_works,dot_school_cook;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.n_main_school, container, false);
        // Assigned before any listener below can fire, because they all use it as their context.
        mApplication = BbcApplication.context;

        Button detail_school=(Button) view.findViewById(R.id.detail_school);
        detail_school.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(mApplication, DetailSchoolActivity.class);
                startActivity(intent);
            }
        });
        Button publishBtn = (Button) view.findViewById(R.id.public_head_in);
        publishBtn.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
			@Override
            public void onClick(View arg0) {
                // Role 3 opens RecordActivity only for VIP users and sends others to
                // ActivityPubConfirmActivity; every other role goes straight to RecordActivity.
                // Request code 10010 makes onActivityResult reload the newest items.
                if (Macro.getCurrentAppRole() == 3) {
                    if(AppRightUtil.isVip()){
                        Intent intent = new Intent();
                        // businesstype 10014 matches the business type the feed and reply requests
                        // use.
                        intent.putExtra("businessid", UserDataManager.getInstance().getSchool().school_id);
                        intent.putExtra("businesstype", 10014);
                        intent.putExtra("role", Macro.getCurrentAppRole());
                        intent.putExtra("operation", 0);
                        intent.setClass(mApplication, RecordActivity.class);
                        startActivityForResult(intent, 10010);
                    }else{
                        Intent intent = new Intent();
                        intent.setClass(mApplication, ActivityPubConfirmActivity.class);
                        startActivity(intent);
                    }

                }else{
                    Intent intent = new Intent();
                    intent.putExtra("businessid", UserDataManager.getInstance().getSchool().school_id);
                    intent.putExtra("businesstype", 10014);
                    intent.putExtra("role", Macro.getCurrentAppRole());
                    intent.putExtra("operation", 0);
                    intent.setClass(mApplication, RecordActivity.class);
                    startActivityForResult(intent, 10010);
                }
            }
        });

        // Only for role 3 is the publish button hidden, and only when the right to publish school
        // messages is missing.
        if(Macro.getCurrentAppRole()==3){
            if(!AppRightUtil.isPubSchoolMessage()){
                publishBtn.setVisibility(View.GONE);
            }
        }
        
        initClickLayout(view);

        mInputView = (InputMessageView) view.findViewById(R.id.inputview_school_show);
        mInputView.setOnSendListener(mOnSendListener);
        mProgress = view.findViewById(R.id.progress_school_fragment);
        mListView = (MainSchoolListView) view.findViewById(R.id.listview_school_fragment);
        // Type 7 is the same feed type passed to requestSchoolShare and to
        // parseTeacherCommunityData.
        mAdapter = new TeacherCommunityAdapter(mApplication, mListener, 7);
        mListView.setAdapter(mAdapter);
        mListView.setOnLoadMoreListener(new MainSchoolListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Reaching the list end asks for older items (forward 0).
                onRequestMore();
            }
        });

        public_head_title = (TextView) view.findViewById(R.id.public_head_title);
        School school = UserDataManager.getInstance().getSchool();
        // Assumes the user data already holds a school; its name becomes the title.
        public_head_title.setText(school.school_name);
        slideshowView = (SlideShowView)view.findViewById(R.id.slideshowView);
        dot_school_news = (ImageView)view.findViewById(R.id.dot_school_news);
        dot_school_works = (ImageView)view.findViewById(R.id.dot_school_works);
        dot_school_cook = (ImageView)view.findViewById(R.id.dot_school_cook);
        // Must run last, since initData uses slideshowView and mProgress assigned above.
        initData();
        return view;
    }
    /**
     * Starts the slideshow from cached ads or requests them, then clears the shared home shares
     * and requests the newest page.
     */
    private void initData() {
        School school = UserDataManager.getInstance().getSchool();
        if(advertises.size()==0){
            requestAdvertise(school);
        }else{
            slideshowView.beginPicScrooll(advertises);
            slideshowView.setVisibility(View.VISIBLE);
            slideshowView.setActivated(true);
        }
        // The container is cleared before the request so the max tag id read in requestSchoolShare
        // comes from an empty container.
        UserDataManager.getInstance().getDynamicContainer().clearHomeShares();
        requestSchoolShare(school, 1,7,10014);
        mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Badge states can change while other screens are open, so they are re-read each time the
        // tab resumes.
        refreshDot();
    }

    private void showObtaining() {
        mProgress.setVisibility(View.VISIBLE);
    }

    private void dismissObtaining() {
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
    }



    /**
     * Each badge follows its own update-state key; INVISIBLE rather than GONE keeps the tile
     * layout fixed.
     */
    private void refreshDot(){
        if(UpdateConfigUtil.getBusinessUpdateState("SCHOOL_NEWS")){
            dot_school_news.setVisibility(View.VISIBLE);
        }else{
            dot_school_news.setVisibility(View.INVISIBLE);
        }
        if(UpdateConfigUtil.getBusinessUpdateState("SCHOOL_WORKS")){
            dot_school_works.setVisibility(View.VISIBLE);
        }else{
            dot_school_works.setVisibility(View.INVISIBLE);
        }
        if(UpdateConfigUtil.getBusinessUpdateState("SCHOOL_COOK")){
            dot_school_cook.setVisibility(View.VISIBLE);
        }else{
            dot_school_cook.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shared listener for the four tiles, switching on the view id. For a badged tile,
     * updateBusinessState is called on its key before the screen opens; the badge is redrawn in
     * onResume, or in onActivityResult when the child returns RESULT_OK.
     */
    private View.OnClickListener mOnCLickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent i = new Intent();
            switch (v.getId()) {
            case R.id.school_news_layout:
                i.setClass(mApplication, ListSchoolNewsActivity.class);
                UpdateConfigUtil.updateBusinessState("SCHOOL_NEWS");
                startActivityForResult(i, 1);
                break;

            // The teachers tile has no badge and needs no result.
            case R.id.school_teachers_layout:
                i.setClass(mApplication, ListStaffinfoActivity.class);
                startActivity(i);
                break;

            case R.id.school_pic_layout:
                UpdateConfigUtil.updateBusinessState("SCHOOL_WORKS");
                i.setClass(mApplication, ListBabyWorksActivity.class);
                startActivityForResult(i, 1);
                break;
            case R.id.school_cook_layout:
                UpdateConfigUtil.updateBusinessState("SCHOOL_COOK");
                // The cook screen gets type 6, role 4 and a flag asking for the latest entry.
                i.putExtra("type", 6);
                i.putExtra("role", 4);
                i.putExtra("islatest",true);
                i.setClass(mApplication, DetailCookActivity.class);
                startActivityForResult(i, 1);
                break;
            default:
                break;
            }
        }
    };
    /**
     * Parses the ad reply only when code equals the success constant and a "target" array is
     * present; null entries are skipped. Each item is appended to advertises, then the slideshow
     * starts with the whole list. With no array, the slideshow is left as it was.
     */
    private void updateAdvitise(JSONObject json ){
        if(json != null){
            int code = json.optInt("code");
            if(code == Constants.JSON_CODE_SUCCESS){
                JSONArray array = json.optJSONArray("target");
                if(array!=null){
                    int len = array.length();
                    String serverUrls[] = new String[len];
                    for(int i=0;i<len;i++){
                        JSONObject temp = array.optJSONObject(i);
                        if(temp!=null){
                            AdvertiseItem item = new AdvertiseItem();
                            item.pic = temp.optString("pic");
                            item.title = temp.optString("title");
                            item.link = temp.optString("link");
                            advertises.add(item);
                            serverUrls[i] = item.pic;
                        }
                    }
                    slideshowView.beginPicScrooll(advertises);
                    slideshowView.setVisibility(View.VISIBLE);
                    slideshowView.setActivated(true);
                }
            }
        }
    }

    private InputMessageView.OnSendListener mOnSendListener = new InputMessageView.OnSendListener() {

        @Override
        public void onSend(String msg, int feedId, int parentId) {
            // An empty message is ignored; nothing changes and no request goes out.
            if (!msg.equals("")) {
                List<DynamicItem> mDataList = new ArrayList<DynamicItem>();
                mDataList = UserDataManager.getInstance().getDynamicContainer().getHomeShares();
                // position must be a valid index into the home shares, set by the comment click
                // that opened the input.
                DynamicItem feed = mDataList.get(position);
                ArrayList<ReplyData> mReply = feed.getmReplys();
                // Items without replies get a new list attached before the reply is added.
                if (mReply == null) {
                    mReply = new ArrayList<ReplyData>();
                    feed.setmReplys(mReply);
                }
                ReplyData r = new ReplyData();
                r.setContent(msg);
                r.setSender_name(UserDataManager.getInstance().getUser().name);
                r.setSender_id(UserDataManager.getInstance().getUser().getAccount_id());
                if (parentId != -1) {
                    r.setReceiver_name(receiver);
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = formatter.format(Long.valueOf(System.currentTimeMillis()));
                r.setReply_time(dateString);
                // Inserted at index 0 so the newest reply shows first, and the reply count goes up
                // by one before the server answers.
                mReply.add(0, r);
                int count1 = feed.getNum_of_reply();
                feed.setNum_of_reply(count1 + 1);

                feed.setName_of_like(feed.name_of_like);
                // send update
                Long accoundid = UserDataManager.getInstance().getUser().account_id;
                List<NameValuePair> mList = new ArrayList<NameValuePair>();

                // reply_type 2 marks a comment; the like path sends 1 with empty content.
                // receiver_id is always 0 here.
                mList.add(new BasicNameValuePair("business_type", String.valueOf(10014)));
                mList.add(new BasicNameValuePair("business_id", String.valueOf(feedId)));
                mList.add(new BasicNameValuePair("reply_type", String.valueOf(2)));
                mList.add(new BasicNameValuePair("content", msg));
                mList.add(new BasicNameValuePair("sender_id", String.valueOf(accoundid)));
                mList.add(new BasicNameValuePair("receiver_id", String.valueOf(0)));
                // Request code 1021 makes mReceiver notify the adapter on success, so the local
                // change is redrawn.
                ConnectionHelper.obtainInstance().httpPost(Macro.replyMessageUrl, 1021, mList, mReceiver);
                Util.hideKeyBoard(mApplication, mInputView.getEditTextView());
                // The input bar is hidden again after sending; onCommentClick shows it.
                mInputView.setVisibility(View.GONE);
            }
        }
    };

    ConnectionHelper.RequestReceiver mReceiver = new ConnectionHelper.RequestReceiver() {

        @Override
        public void onResult(int resultCode, int requestCode, Object userData, String response) {
            // Progress is hidden first, whatever the outcome.
            dismissObtaining();
            // A resultCode equal to Activity.RESULT_OK (-1) shows the network-error toast; 500
            // shows the raw response text and 408 a time-out message. Any other code is parsed as
            // JSON.
            if (resultCode == Activity.RESULT_OK) {
                T.showShort(mApplication, R.string.net_error);
            } else if (resultCode == 500) {
                T.showShort(mApplication, response);
            } else if (resultCode == 408) {
                T.showShort(mApplication, R.string.time_out);
            } else {
                JSONObject object;
                try {
                    object = new JSONObject(response);
                    int code = object.getInt("code");
                    // On success the reply is routed by request code; otherwise the server's
                    // "message" is shown. A JSONException is swallowed with no toast.
                    if (code == Constants.JSON_CODE_SUCCESS) {
                        switch (requestCode) {
                        case 10014:
                            // Both refresh and load-more use 10014, so this parse feeds new and
                            // older pages alike into the shared container with type 7.
                            BusinessParseResponseData.getInstance().parseTeacherCommunityData(object.getJSONArray("target"), 7);
                            mAdapter.notifyDataSetChanged();
                            break;

                        case 1021:
                            mAdapter.notifyDataSetChanged();
                            break;

                        // Request code 1022 parses a single reply object into the container before
                        // redrawing.
                        case 1022:
                            BusinessParseResponseData.getInstance().parseSingleReplyJsonObject(object);
                            mAdapter.notifyDataSetChanged();
                            break;
                        case 10017:
                            // Ad reply: the whole JSON object goes to updateAdvitise, which checks
                            // the code again.
                            updateAdvitise(object);

                            break;
                        default:
                            break;
                        }
                    } else {
                        T.showShort(mApplication, object.getString("message"));

                    }
                } catch (JSONException e) {
                }
            }
        }

        @Override
        public void onRequestCanceled(int requestCode, Object userData) {
        }

    };

    /**
     * msgId is an index into the shared home shares, read through getHomeShareData.
     */
    private BabyShowListener mListener = new BabyShowListener() {

        @Override
        public void onGoodClik(int msgId) {
            DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getHomeShareData(msgId);

            // An item already liked only shows a toast; no request is sent.
            if (data.islike) {
                T.showShort(mApplication, R.string.has_liked);

            } else {
                Long id = data.message_id;

                // send update
                Long senderid = UserDataManager.getInstance().getUser().getAccount_id();
                List<NameValuePair> mList = new ArrayList<NameValuePair>();

                mList.add(new BasicNameValuePair("business_type", String.valueOf(10014)));
                mList.add(new BasicNameValuePair("business_id", String.valueOf(id)));
                mList.add(new BasicNameValuePair("reply_type", String.valueOf(1)));
                mList.add(new BasicNameValuePair("content", String.valueOf("")));
                mList.add(new BasicNameValuePair("sender_id", String.valueOf(senderid)));
                mList.add(new BasicNameValuePair("receiver_id", String.valueOf(0)));
                ConnectionHelper.obtainInstance().httpPost(Macro.replyMessageUrl, 1021, mList, mReceiver);
                // The like is applied locally without waiting for the server: the flag is set, the
                // count rises by one and the user's name is appended with a comma, so "A" becomes
                // "A,B", while a null list becomes just "B".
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
        public void onCommentClick(int msgId, int reviewId, String mname) {
            // Shows the input bar and keyboard; with a name given, the hint is the review label
            // plus that name and a full-width colon, otherwise it is empty.
            mInputView.setVisibility(View.VISIBLE);
            Util.showKeyBoard(mApplication, mInputView.getEditTextView());
            DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getHomeShareData(msgId);

            Long id = data.message_id;
            String hint = "";
            if (!TextUtils.isEmpty(mname)) {
                hint = getResources().getString(R.string.review) + mname + "：";
            }
            // The message id is passed as int, so a long id is cut by intValue().
            mInputView.setIds(id.intValue(), reviewId, hint);
            // Kept for onSend, which adds the reply to this item and names this receiver.
            position = msgId;
            receiver = mname;
        }

        @Override
        public void onShareClick(int msgId) {
        }

        @Override
        public void onCollectClick(int msgId) {
            DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getHomeShareData(msgId);
            // Only an item not yet collected is handled, and it is marked collected locally only
            // when the current user did not publish it.
            if (!data.isIscollete()) {
                position = msgId;
                Long id = data.message_id;
                List<NameValuePair> mList = new ArrayList<NameValuePair>();
                mList.add(new BasicNameValuePair("show_id", String.valueOf(id)));
                if (data.publisher_id != UserDataManager.getInstance().getUser().getAccount_id()) {
                    data.setIscollete(true);
                }
            }
        }

        @Override
        public void onDeleteClick(int msgId) {
            position = msgId;
            DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getHomeShareData(position);
            // Deletion is confirmed in a separate screen; its request code 10014 makes
            // onActivityResult redraw the list.
            deleteItem(data);
        }

        @Override
        public void onOpenVideoClick(int msgId) {
            position = msgId;
            DynamicItem data = UserDataManager.getInstance().getDynamicContainer().getHomeShareData(msgId);
            openVideoItem(data);
        }

        @Override
        public void onMoreClick(int msgId) {

        }

    };


    /**
     * Code 10010 (publish) reloads the newest items and 10014 (delete) redraws the list. Apart
     * from that, any RESULT_OK (-1) re-reads the badges.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 10010) {
            onRefresh();
        } else if (requestCode == 10014) {
            mAdapter.notifyDataSetChanged();
        }

        switch (resultCode){
            case -1:
                refreshDot();
                break;
            default:
                break;
        }
    }

    /**
     * All four tiles share mOnCLickListener, which tells them apart by view id.
     */
    private void initClickLayout(View view) {
        RelativeLayout  schoolNewsLayout = (RelativeLayout) view.findViewById(R.id.school_news_layout);
        schoolNewsLayout.setOnClickListener(mOnCLickListener);
        RelativeLayout  schoolTeacherLayout = (RelativeLayout) view.findViewById(R.id.school_teachers_layout);
        schoolTeacherLayout.setOnClickListener(mOnCLickListener);
        RelativeLayout  schoolPiclayout = (RelativeLayout) view.findViewById(R.id.school_pic_layout);
        schoolPiclayout.setOnClickListener(mOnCLickListener);
        RelativeLayout  schoolCooklayout = (RelativeLayout) view.findViewById(R.id.school_cook_layout);
        schoolCooklayout.setOnClickListener(mOnCLickListener);
    }

    /**
     * Only the first comma-separated URL is played, so "a.mp4,b.mp4" opens a.mp4; a string made
     * only of commas splits into an empty array and nothing opens.
     */
    public void openVideoItem(DynamicItem item) {
        String[] urls = item.videoUrls.split(",");
        if (urls.length > 0) {
            Intent intent = new Intent();
            intent.setClass(mApplication, VideoActivity.class);
            intent.putExtra("url", urls[0]);
            startActivity(intent);
        }

    }
    public void deleteItem(DynamicItem item) {
        Intent intent = new Intent();
        intent.putExtra("business_id", item.message_id);
        intent.putExtra("business_type", 10014);
        intent.setClass(mApplication, ActivityDeleteConfirmActivity.class);
        startActivityForResult(intent, 10014);
    }

    /**
     * forward 1 fetches items newer than the largest tag id in the container; onRequestMore uses
     * forward 0 to fetch items older than the smallest.
     */
    public void onRefresh() {
        School school = UserDataManager.getInstance().getSchool();
        requestSchoolShare(school, 1,7,10014);
    }
    public void onRequestMore() {
        School school = UserDataManager.getInstance().getSchool();
        requestSchoolShare(school, 0,7,10014);
    }
    /**
     * GET with the school id as a query parameter; request code 10017 routes the reply to
     * updateAdvitise.
     */
    private void requestAdvertise(School school) {
        ConnectionHelper.obtainInstance().httpGet(Macro.get_adcontent + "?school_id=" + school.school_id, 10017, mReceiver);
    }
    /**
     * Shows progress, picks the tag id from the container by direction (forward 1 uses the max, 0
     * the min, any other value sends 0) and posts a page of 10 items. requestid is the code
     * mReceiver switches on.
     */
    private void requestSchoolShare(School school,int forward,int type,int requestid){
        showObtaining();
        Long tagid = 0L;
        if (forward == 1) {
            tagid = UserDataManager.getInstance().getDynamicContainer().getMaxHomeShare();
        }else if(forward ==0){
            tagid = UserDataManager.getInstance().getDynamicContainer().getMinHomeShare();
        }
        List<NameValuePair> mList = new ArrayList<NameValuePair>();
        mList.add(new BasicNameValuePair("type", String.valueOf(type)));
        mList.add(new BasicNameValuePair("reference_id", String.valueOf(school.school_id)));
        mList.add(new BasicNameValuePair("tagid", String.valueOf(tagid)));
        mList.add(new BasicNameValuePair("forward", String.valueOf(forward)));
        mList.add(new BasicNameValuePair("page_size", String.valueOf(10)));
        ConnectionHelper.obtainInstance().httpPost(Macro.classalbumnUrl, requestid, mList, mReceiver);
    }

}
