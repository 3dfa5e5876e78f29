/*
 * Shows the message screen: a header row for the newest system announcement and a list of
 * one-to-one chat conversations. Presenter callbacks keep conversationList sorted, but the
 * ListView shows messageList. getUserInfo rebuilds messageList only after an asynchronous profile
 * fetch, pairing each conversation with the profile whose id matches its identify. refresh runs on
 * every resume and after new messages or friendship and group-management updates; it triggers that
 * rebuild and sets the announcement dot from hasNewSystemAnnounce. Announcements are fetched once
 * in onCreate into mData and handed to SystemAnnounceActivity when the header row is tapped.
 */
package com.norvonix.parent.activity.imactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.activity.ListAllConnectActivity;
import com.norvonix.parent.activity.ListConnetctTeacherActivity;
import com.norvonix.parent.activity.ListTeacherMeConnectActivity;
import com.norvonix.parent.adapter.imadapter.ConversationAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.L;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.listener.ConversationView;
import com.norvonix.parent.listener.FriendshipMessageView;
import com.norvonix.parent.listener.GroupManageMessageView;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.immodel.Conversation;
import com.norvonix.parent.model.immodel.FriendshipConversation;
import com.norvonix.parent.model.immodel.GroupManageConversation;
import com.norvonix.parent.model.immodel.ImMessageFactory;
import com.norvonix.parent.model.immodel.ImMessageItem;
import com.norvonix.parent.model.immodel.NomalConversation;
import com.norvonix.parent.model.immodel.UserInfo;
import com.norvonix.parent.presenter.ConversationPresenter;
import com.norvonix.parent.presenter.FriendshipManagerPresenter;
import com.norvonix.parent.presenter.GroupManagerPresenter;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMFriendFutureItem;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMGroupPendencyItem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ImConversationActivity extends BasicAppCompatActivity implements ConversationView,FriendshipMessageView,GroupManageMessageView {

    private String TAG = "ImConversationActivity";
    /**
     * Application context taken from BbcApplication in onCreate; it is used to build the
     * contact-list intents and the conversation adapter.
     */
    private static Context mApplication;
    /**
     * Parsed announcements; created empty in onCreate and filled by the success callback of
     * requestSystemAnnounce.
     */
    private SystemAnnounceData mData;
    /**
     * Profile list returned by UserDataManager.getImUserInfoList(), assigned only when the SDK
     * conversation list is non-empty; the profile callback clears and refills it.
     */
    private List<UserInfo> imUserInfoList;


    private ConversationPresenter presenter;
    private FriendshipManagerPresenter friendshipManagerPresenter;
    private GroupManagerPresenter groupManagerPresenter;
    private ImageView ivBack;
    private ImageView message_System_img;
    private TextView tvTitle;
    private TextView message_System_content;
    private TextView message_System_time;
    private TextView message_System_title;
    private RelativeLayout message_System_layout;
    private ImageView message_System_dot;
    private TextView public_head_title;
    private ListView connListView;
    /**
     * Rows the adapter displays, one per conversation that has a matching profile. It is final
     * because the adapter holds this same list instance, so it is cleared and refilled rather than
     * replaced.
     */
    private final List<ImMessageItem>messageList = new ArrayList<>();
    /**
     * Conversation model kept by the presenter callbacks and re-sorted with Collections.sort after
     * each insert; it is shown only through the rows built from it in getUserInfo.
     */
    private List<Conversation> conversationList = new LinkedList<>();
    private ConversationAdapter conversationAdapter;
    private List<String>groupList;
    /**
     * Single shared entries for friendship requests and group-management notices; each is created
     * on its first callback and updated in place afterwards.
     */
    private FriendshipConversation friendshipConversation;
    private GroupManageConversation groupManageConversation;
    /**
     * Starts from the intent extra, decides the red dot in refresh, and is cleared once the
     * announcement screen is opened.
     */
    private boolean hasNewSystemAnnounce = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);

        mApplication = BbcApplication.context;

        mData = new SystemAnnounceData();
        hasNewSystemAnnounce = getIntent().getBooleanExtra("hasNewSystemAnnounce",false);
        // Fires an asynchronous profile request whose callback notifies conversationAdapter, which
        // initView on the next line assigns.
        getUserInfo();
        this.initView();

        // 请求系统通知的内容
        requestSystemAnnounce();

    }

    /**
     * Collects the peer id of every SDK conversation and requests their profiles. On success it
     * replaces imUserInfoList with the results and rebuilds messageList from conversationList. An
     * entry gets a row when its identify is non-empty, its last message time is non-zero, it is
     * not a system account and a profile has the same id. Example: entries A (time 0), B and C,
     * with profiles only for B, give one row, for B.
     */
    public void getUserInfo(){
        final List<TIMConversation> list = TIMManager.getInstance().getConversionList();

        // With no SDK conversations nothing is requested, so messageList keeps its previous rows.
        if(!list.isEmpty()){
            final List<String> imIdList = new ArrayList<>();
            imUserInfoList = UserDataManager.getInstance().getImUserInfoList();
            for(TIMConversation timConversation : list){

                String peer = timConversation.getPeer();
                imIdList.add(peer);
            }

            TIMFriendshipManager.getInstance().getUsersProfile(imIdList, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onError(int code, String desc) {
                    L.e(TAG, "getUsersProfile failed: " + code + " " + desc);
                }

                @Override
                public void onSuccess(List<TIMUserProfile> result) {
                    L.d(TAG, "getUsersProfile onSuccess");
                    imUserInfoList.clear();
                    UserInfo userInfo;
                    for (TIMUserProfile res : result) {
                        userInfo = new UserInfo();
                        String NickName = res.getNickName();
                        String FaceUrl = res.getFaceUrl();
                        String id = res.getIdentifier();

                        userInfo.setNickName(NickName);
                        userInfo.setFaceUrl(FaceUrl);
                        userInfo.setId(id);

                        imUserInfoList.add(userInfo);

                    }

                    // Rebuilt from scratch, so rows follow the current sorted order of
                    // conversationList.
                    messageList.clear();
                    for (Conversation item : conversationList) {
                        String identify = item.getIdentify();
                        long tt = item.getLastMessageTime();

                        if (null != identify && !"".equals(identify) && 0 != tt) {
                            // 跳过系统账号
                            if(!Util.isSysImaccounts(identify)){
                                // One row is added per profile with a matching id, so a
                                // conversation without a profile gets no row and duplicate
                                // profiles give duplicate rows.
                                for(UserInfo imUserItem : imUserInfoList){
                                    if(imUserItem.getId().equals(identify)){
                                        ImMessageItem mMessageItem = new ImMessageItem();
                                        mMessageItem.setUserInfoItem(imUserItem);
                                        mMessageItem.setConversation(item);
                                        messageList.add(mMessageItem);
                                    }
                                }

                            }

                        }

                    }
                    conversationAdapter.notifyDataSetChanged();
                }
            });
        }

    }



    /**
     * Header views are bound first, then the presenters are created and the conversation list is
     * requested; the adapter is created last, in setListView.
     */
    private void initView() {
        initSystemNoticeView();
        initPresenter();
        initWidgets();
        setTitle();
        setListView();
    }


    private void initSystemNoticeView() {
        message_System_img = (ImageView)findViewById(R.id.message_System_img);

        message_System_content = (TextView)findViewById(R.id.message_System_content);
        message_System_time = (TextView)findViewById(R.id.message_System_time);

        message_System_title = (TextView)findViewById(R.id.message_System_title);

        message_System_layout = (RelativeLayout)findViewById(R.id.message_System_layout);
        message_System_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the announcement list only when at least one announcement was parsed,
                // passing mData under the key SystemAnnounceActivity reads. It then clears
                // hasNewSystemAnnounce, so the refresh in onResume hides the dot on return.
                if (mData != null && mData.getCount() > 0){
                    Intent intent = new Intent(ImConversationActivity.this, SystemAnnounceActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", mData);
                    intent.putExtras(bundle);

                    startActivity(intent);
                    // 将状态改为已经查看过。
                    hasNewSystemAnnounce = false;
                }else {
                    Toast.makeText(getApplicationContext(), "暂无系统通知", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.message_System_dot = (ImageView) findViewById(R.id.message_System_dot);


    }

    /**
     * Each presenter receives this activity, which implements the three view interfaces whose
     * callbacks follow below.
     */
    private void initPresenter() {
        presenter = new ConversationPresenter(this);
        friendshipManagerPresenter = new FriendshipManagerPresenter(this);
        groupManagerPresenter = new GroupManagerPresenter(this);
        // 获取会话列表。
        presenter.getConversation();
    }

    private void initWidgets(){
        this.ivBack = (ImageView)findViewById(R.id.public_head_back);
        this.tvTitle = (TextView)findViewById(R.id.public_head_in);
        this.connListView = (ListView)findViewById(R.id.conversation_list);
        this.public_head_title = (TextView) findViewById(R.id.public_head_title);
    }

    private void setTitle(){
        public_head_title.setText("消息");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                // Picks the contact list by the current app role: 3, 1 and 2 each open a different
                // list activity with their own extras, and any other role makes the tap do
                // nothing.
                if (Macro.getCurrentAppRole() == 3){
                    intent.setClass(mApplication, ListConnetctTeacherActivity.class);
                    intent.putExtra("role", 1016);
                    intent.putExtra("page", "student");
                    startActivity(intent);
                }else if (Macro.getCurrentAppRole() == 1){
                    intent.setClass(mApplication, ListAllConnectActivity.class);
                    intent.putExtra("role", 1014);
                    intent.putExtra("page", "class");
                    startActivity(intent);
                }else if(Macro.getCurrentAppRole() == 2) {
                    intent.setClass(mApplication, ListTeacherMeConnectActivity.class);
                    intent.putExtra("role", 1014);
                    intent.putExtra("page", "class");
                    startActivity(intent);
                }

            }
        });
    }

    private void setListView(){
        conversationAdapter = new ConversationAdapter(mApplication,R.layout.item_conversation,messageList);
        connListView.setAdapter(conversationAdapter);
        connListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index messageList, the same list the adapter shows, so the tapped row
                // and its data stay aligned.
                Conversation conversation = messageList.get(position).getConversation();
                UserInfo userInfoItem = messageList.get(position).getUserInfoItem();
                // A group-management row also requests the latest pending group item; every row
                // then opens a one-to-one chat with the conversation identify and the profile
                // nickname.
                if (conversation instanceof GroupManageConversation){
                    groupManagerPresenter.getGroupManageLastMessage();
                }
                ActivityChatConversation.navToChat(ImConversationActivity.this, conversation.getIdentify(), TIMConversationType.C2C, userInfoItem.getNickName());
            }
        });

        // Enables the long-press menu built in onCreateContextMenu.
        registerForContextMenu(connListView);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("留言");
        MobclickAgent.onResume(this);
        // Runs on every return to the screen, re-fetching profiles and updating the announcement
        // dot.
        refresh();

    }

    private void requestSystemAnnounce(){
        String[] key = { "tagid", "forward" };
        Object[] value = { 0, 1 };
        RequestParams params = Util.buildPostParams(key, value);

        // On success the response is parsed into mData and the first announcement is shown in the
        // header; on failure only a toast is shown.
        MyAsyncHttpClient.post(getApplicationContext(), Macro.getSystemAnnounce, params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                mData.parseSystemAnnounce(response);
                getSystemMessageView();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);

                Toast.makeText(getApplicationContext(), "请求系统通知失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void getSystemMessageView(){
      // Only the first announcement is shown, and a null title or time leaves the previous text in
      // place.
      if (mData.getCount() > 0){
          SystemAnnounceItem item = mData.getItem(0);
          if (item != null){
              String title = item.getTitle();
              if (title != null){
                  message_System_content.setText(item.getTitle());
              }

              String time = item.getPublish_time();
              if (time != null){
                  message_System_time.setText(Util.TimeFormat(time));

              }

            }
        }
    }

    /**
     * 获取到会话列表
     *
     * @param conversationList 会话列表
     */
    @Override
    public void initView(List<TIMConversation> conversationList) {
        // Rebuilds the model from the SDK list, keeping only one-to-one conversations; system and
        // other types are dropped. Afterwards both presenters are asked for their latest
        // friendship and group-management items.
        this.conversationList.clear(); // 清除
        this.groupList = new ArrayList<>();
        for (TIMConversation item : conversationList) {
            switch (item.getType()){
                case C2C:
                    this.conversationList.add(new NomalConversation(item));
                    this.groupList.add(item.getPeer());
                    break;
                case System:
                    break;
                default:
                    break;
            }
        }
        this.friendshipManagerPresenter.getFriendshipLastMessage();
        this.groupManagerPresenter.getGroupManageLastMessage();
    }

    /**
     * 有新消息了
     */
    @Override
    public void updateMessage(TIMMessage message) {
        // A null message only redraws the current rows.
        if (message == null){
            this.conversationAdapter.notifyDataSetChanged();
            return;
        }
        // A system-type message is handled as a group-management update.
        if (message.getConversation().getType() == TIMConversationType.System){
            groupManagerPresenter.getGroupManageLastMessage();
            return;
        }

        // An existing entry equal to the new wrapper is reused and moved, keeping its state;
        // otherwise the new wrapper itself is added. Example: with [A, B] and a message for B, B
        // is removed, given the new last message, appended, and the list is re-sorted.
        NomalConversation conversation = new NomalConversation(message.getConversation());
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()){
            Conversation c = iterator.next();
            if (conversation.equals(c)){
                conversation = (NomalConversation) c;
                iterator.remove();
                break;
            }
        }
        conversation.setLastMessage(ImMessageFactory.getMessage(message));
        conversationList.add(conversation);
        Collections.sort(conversationList);
        refresh();
    }

    /**
     * 刷新界面。
     */
    @Override
    public void refresh() {
        if(hasNewSystemAnnounce){
            this.message_System_dot.setVisibility(View.VISIBLE);
        }else{
            this.message_System_dot.setVisibility(View.GONE);
        }

        // Starts the asynchronous row rebuild. The notify below redraws the current rows at once,
        // and the profile callback notifies again after the rows are rebuilt.
        getUserInfo();
        this.conversationAdapter.notifyDataSetChanged();
    }

    /**
     * 构造添加关系申请时的对话。
     */
    @Override
    public void updateFriendshipMessage() {
        this.friendshipManagerPresenter.getFriendshipLastMessage();
    }

    /**
     * 删除会话。
     */
    @Override
    public void removeConversation(String identify) {
        // Only the first entry with a matching identify is removed; messageList keeps its row
        // until the next rebuild.
        Iterator<Conversation> iterator = conversationList.iterator();
        while (iterator.hasNext()){
            Conversation conversation = iterator.next();
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(identify)){
                iterator.remove();
                conversationAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    /**
     * 获取到群信息列表。
     */
    @Override
    public void updateGroupInfo(TIMGroupCacheInfo info) {
        // Renames the first entry whose identify equals the group id, using the id when the group
        // name is empty; the adapter is not notified here.
        for (Conversation conversation : conversationList){
            if (conversation.getIdentify() != null && conversation.getIdentify().equals(info.getGroupInfo().getGroupId())) {
                String name = info.getGroupInfo().getGroupName();
                if (name.equals("")){
                    name = info.getGroupInfo().getGroupId();
                }
                conversation.setName(name);
                return;
            }
        }
    }

    @Override
    public void onGetFriendshipLastMessage(TIMFriendFutureItem message, long unreadCount) {
        // Created and added once; later calls only replace its last message. On both paths the
        // unread count is set before sorting and refreshing.
        if (friendshipConversation == null){
            friendshipConversation = new FriendshipConversation(message);
            conversationList.add(friendshipConversation);
        }else {
            friendshipConversation.setLastMessage(message);
        }

        friendshipConversation.setUnreadCount(unreadCount);
        Collections.sort(conversationList);
        refresh();
    }

    @Override
    public void onGetFriendshipMessage(List<TIMFriendFutureItem> message) {
        // Any batch of friendship items leads to a fresh request for the latest one.
        friendshipManagerPresenter.getFriendshipLastMessage();
    }

    @Override
    public void onGetGroupManageLastMessage(TIMGroupPendencyItem message, long unreadCount) {
        // Same pattern as the friendship entry: created and added once, then only updated.
        if (groupManageConversation == null){
            groupManageConversation = new GroupManageConversation(message);
            conversationList.add(groupManageConversation);
        }else {
            groupManageConversation.setLastMessage(message);
        }

        groupManageConversation.setUnreadCount(unreadCount);
        Collections.sort(conversationList);
        refresh();
    }

    @Override
    public void onGetGroupManageMessage(List<TIMGroupPendencyItem> message) {

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        Conversation conversation = messageList.get(info.position).getConversation();
        // Only one-to-one conversations get the delete entry; friendship and group-management rows
        // get an empty menu.
        if (conversation instanceof NomalConversation){
            menu.add(0, 1, 0, getString(R.string.conversation_del));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ImMessageItem imMessageItem = messageList.get(info.position);
        if(imMessageItem != null){
            Conversation conversation = imMessageItem.getConversation();
            if(conversation instanceof NomalConversation){
                NomalConversation nomalConversation = (NomalConversation) conversation;
                // Both lists are updated only when the presenter reports the deletion succeeded,
                // so the row disappears without waiting for a profile rebuild. Any selected item
                // is treated as delete, matching the single entry added in onCreateContextMenu.
                if (presenter.delConversation(nomalConversation.getType(), nomalConversation.getIdentify())){
                    conversationList.remove(nomalConversation);
                    messageList.remove(imMessageItem);
                    conversationAdapter.notifyDataSetChanged();
                }
            }
        }
        return super.onContextItemSelected(item);
    }

    private long getTotalUnreadNum(){
        long num = 0;
        for (Conversation conversation: conversationList){
            num += conversation.getUnreadNum();
        }
        return num;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page opened in onResume.
        MobclickAgent.onPageEnd("留言");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter from the SDK's message listeners before the activity is
        // destroyed.
        TIMManager.getInstance().removeMessageListener(presenter);
        super.onDestroy();
    }
}
