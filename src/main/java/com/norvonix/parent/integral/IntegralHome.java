/*
 * Shows the account's points tasks and sends the user to the screen where each task can be done.
 * Each resume requests the task list for the current user, and a successful JSON reply refills the
 * shared IntegralData and rebuilds the RecyclerView adapter. A tap on a task is matched by its
 * identity string to a target activity, or to a broadcast followed by finishing this screen. A
 * progress overlay is visible while a request runs. The header buttons open the rules page or
 * close the screen, and analytics page tracking is opened in onResume and closed in onPause.
 */
package com.norvonix.parent.integral;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;
import com.norvonix.parent.activity.DetailSettingAccountinfoActivity;
import com.norvonix.parent.activity.DetailTeacherActivity;
import com.norvonix.parent.activity.ModifyStudentInfoActivity;
import com.norvonix.parent.activity.NewBabyWorksActivity;
import com.norvonix.parent.activity.NewManagerFeed;
import com.norvonix.parent.activity.NewTeacherEvaluate;
import com.norvonix.parent.activity.RecordActivity;
import com.norvonix.parent.activity.ShoppingMall;
import com.norvonix.parent.activity.imactivity.ImConversationActivity;
import com.norvonix.parent.albumn.ClassSpaceActivity;
import com.norvonix.parent.card.NewCardActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.cook.DetailCookActivity;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.student_list.StudentlistActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class IntegralHome extends BasicActivity {

    private IntegraHomeAdapter adapter;
    /**
     * The same instance is reused for every load and handed to each new adapter, so it is cleared
     * before each parse.
     */
    private IntegralData data = new IntegralData();

    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;
    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_home);
        // Injection has to follow setContentView because the views are looked up in the inflated
        // layout, and the response callbacks below use layoutProgress.
        ButterKnife.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the list is reloaded after returning from a task screen.
        intData();
        MobclickAgent.onPageStart("积分任务");
        MobclickAgent.onResume(this);
    }

    /**
     * 加载积分任务数据
     */
    private void intData() {
        long userId = UserDataManager.getInstance().getUser().account_id;
        long type;
        // App type 3 gives relationType 1 and any other type gives 2. For example, type 3 with
        // account 42 appends "?relationType=1&relationId=42" to Macro.getIntegraTask.
        if (UserDataManager.getInstance().getAppType() == 3) {
            type = 1;
        } else {
            type = 2;
        }
        MyAsyncHttpClient.get(this, Macro.getIntegraTask + "?relationType=" + type +
                "&relationId=" + userId, jsonResponse);

    }

    /**
     * 设置RecyclerView及其适配器
     */
    private void setRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // A new layout manager and adapter are built on each successful response, replacing the
        // previous ones.
        adapter = null;
        adapter = new IntegraHomeAdapter(this, data, new IntegraHomeAdapter.CallBack() {

            @Override
            public void doCallBack(IntegraItem item) {
                Intent intent = new Intent();
                Activity activity = IntegralHome.this;
                // Identities are compared exactly and the first matching branch wins, so the order
                // of these checks decides where a task leads.
                if (isTask("tCompleteInfo", item) || isTask("pCompleteInfo", item)) {
                    intent.setClass(activity, DetailTeacherActivity.class); //老师和家长完善个人信息
                } else if (isTask("tBindCard", item)) { //绑定校园卡
                    intent.setClass(activity, NewCardActivity.class);
                } else if (isTask("tPubClassSpace", item)) { //发布班级空间
                    // RecordActivity receives businesstype 7 and role 2, and the class space
                    // branches below send type 7 and role 2 instead.
                    intent.putExtra("businesstype", 7);
                    intent.putExtra("role", 2);
                    intent.setClass(activity, RecordActivity.class);
                } else if (isTask("tPubBabyGrowth", item)) {//发布幼儿成长
                    intent.setClass(activity, StudentlistActivity.class);
                } else if (isTask("tPubStudentWork", item)) { //发布幼儿作品
                    intent.setClass(activity, NewBabyWorksActivity.class);
                    intent.putExtra("isFromTeacherMe", true);
                } else if (isTask("tLikeOrComment", item)) {//点赞/评论班级空间
                    intent.putExtra("type", 7);
                    intent.putExtra("role", 2);
                    intent.setClass(activity, com.norvonix.parent.albumn.ClassSpaceActivity.class);
                } else if (isTask("tShare", item) || isTask("pShare", item)) { //分享给好友
                    // Share tasks start no activity. They broadcast action CURINDEX with a
                    // curIndex extra (0 here, 2 and 3 for the two parent posting tasks below),
                    // close this screen, and return before startActivity.
                    intent.putExtra("curIndex", 0);
                    intent.setAction("CURINDEX");
                    sendBroadcast(intent);
                    finish();
                    return;
                } else if (isTask("tUseMessage", item) || isTask("pUseMessage", item)) { //教师之间使用消息互发//家长与老师用消息互发

                    intent.setClass(activity, ImConversationActivity.class);
                } else if (isTask("tPubCook", item)) {//发布菜谱
                    intent.putExtra("type", 6);
                    intent.putExtra("role", 4);
                    intent.putExtra("islatest", true);
                    intent.setClass(activity, DetailCookActivity.class);
                } else if (isTask("pCompleteStuInfo", item)) { //完善孩子信息
                    // Whatever student item UserDataManager currently holds is passed as the
                    // "item" extra.
                    StudentItem studentItem = UserDataManager.getInstance().getStudentiterm();
                    intent.putExtra("item", studentItem);
                    intent.setClass(activity, ModifyStudentInfoActivity.class);
                } else if (isTask("pBindCard", item)) { //绑定校园卡
                    intent.setClass(activity, NewCardActivity.class);
                } else if (isTask("pInvite", item)) { //邀请好友
                    intent.setClass(activity, DetailSettingAccountinfoActivity.class);
                } else if (isTask("pPubBabyGrowth", item)) { //发表孩子成长
                    intent.putExtra("curIndex", 2);
                    intent.setAction("CURINDEX");
                    sendBroadcast(intent);
                    finish();
                    return;
                } else if (isTask("pPubBabyShow", item)) { //发表孩子作品
                    intent.putExtra("curIndex", 3);
                    intent.setAction("CURINDEX");
                    sendBroadcast(intent);
                    finish();
                    return;
                } else if (isTask("pLikeOrComment", item)) { //点赞或者评论班级空间
                    intent.putExtra("type", 7);
                    intent.putExtra("role", 2);
                    intent.setClass(activity, com.norvonix.parent.albumn.ClassSpaceActivity.class);
                } else if (isTask("pUseMessage", item)) { //家长与老师用消息互发

                    intent.setClass(activity, NewTeacherEvaluate.class);
                } else if (isTask("pUseMasterNote", item)) { //家长回复园长笔记
                    intent.setClass(activity, NewManagerFeed.class);
                } else if (isTask("pTeacherComment", item)) { //家长回复老师评论
                    intent.setClass(activity, NewTeacherEvaluate.class);
                } else {
                    return;
                }

                // Any identity not matched above returns without starting an activity.
                startActivity(intent);
            }
        });
        // This listener, separate from the task callback, opens ShoppingMall; the adapter decides
        // which of its views triggers it.
        adapter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntegralHome.this, ShoppingMall.class);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The callback is a field, so it exists before onResume first issues a request. onStart shows
     * the overlay and onEnd hides it.
     */
    private MyJsonResponse jsonResponse = new MyJsonResponse() {
        @Override
        public void onMySuccess(JSONObject jsonBean) {
            super.onMySuccess(jsonBean);
            // Clearing first means the list holds only the tasks from the latest response.
            data.getTaskList().clear();
            data.analysis(jsonBean);
            setRecyclerView();
        }

        @Override
        public void onStart() {
            super.onStart();
            layoutProgress.setVisibility(View.VISIBLE);

        }

        @Override
        public void onMyFailure(JSONObject jsonBean) {
            super.onMyFailure(jsonBean);
            // On failure only a toast is shown, and the list keeps whatever it last displayed.
            T.show(IntegralHome.this, "网络有误", Toast.LENGTH_SHORT);
        }

        @Override
        public void onEnd() {
            super.onEnd();
            layoutProgress.setVisibility(View.GONE);
        }

    };

    public boolean isTask(String identity, IntegraItem item) {
        // An empty identity returns false. equals is called on the given identity, so an item
        // whose task identity is null also gives false.
        return !TextUtils.isEmpty(identity) && identity.equals(item.getTaskIdentity());
    }


    @OnClick({R.id.public_head_in, R.id.public_head_back})
    public void onViewClicked(View view) {
        // Ids other than these two fall through and do nothing.
        switch (view.getId()) {
            case R.id.public_head_in://跳转到积分规则页面
                startActivity(new Intent(IntegralHome.this, IntegralRules.class));
                break;
            case R.id.public_head_back:
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one passed to onPageStart in onResume, so each start and end
        // pair up.
        MobclickAgent.onPageEnd("积分任务");
        MobclickAgent.onPause(this);
    }
}
