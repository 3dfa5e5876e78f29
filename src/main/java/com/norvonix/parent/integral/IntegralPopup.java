/*
 * Shows a popup that credits login points, then lists up to three open tasks with their point
 * values, and for app type 3 warns about a near VIP expiry or a near payment deadline. onCreate
 * binds the views, then addPoint posts the login credit, and only its callback starts intData.
 * intData issues the task list request and, for app type 3, the payment plan request. The task
 * response fills data, and initView trims it with setList before filling the rows and calling
 * setVip. The plan response is handled separately by jsonResponse1, and both buttons close the
 * screen, one after opening IntegralHome.
 */
package com.norvonix.parent.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralPopup extends BasicActivity {

    @InjectView(R.id.tv_task_name1)
    TextView tvTaskName1;
    @InjectView(R.id.tv_task_jifen1)
    TextView tvTaskJifen1;
    @InjectView(R.id.tv_task_name2)
    TextView tvTaskName2;
    @InjectView(R.id.tv_task_jifen2)
    TextView tvTaskJifen2;
    @InjectView(R.id.tv_task_name3)
    TextView tvTaskName3;
    @InjectView(R.id.tv_task_jifen3)
    TextView tvTaskJifen3;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_meiridenglu)
    TextView tvMeiridenglu;
    @InjectView(R.id.bt_quxiao)
    Button btQuxiao;
    @InjectView(R.id.bt_zuorengwu)
    Button btZuorengwu;
    @InjectView(R.id.tv_lianxundenglu)
    TextView tvLianxundenglu;
    @InjectView(R.id.vip_reminder)
    TextView vipReminder;
    @InjectView(R.id.rl_task1)
    RelativeLayout rlTask1;
    @InjectView(R.id.rl_task2)
    RelativeLayout rlTask2;
    @InjectView(R.id.rl_task3)
    RelativeLayout rlTask3;
    @InjectView(R.id.deadline_reminder)
    TextView deadlineReminder;

    /**
     * Holds the parsed task list. setList and initView change and read its list in place, so the
     * list shows the trimmed tasks only after a task response has arrived.
     */
    private IntegralData data = new IntegralData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_popup);
        // Must follow setContentView, since the views are looked up in the content just set; the
        // fields stay null before this.
        ButterKnife.inject(this);
        // Starts the network chain; until the responses arrive, the screen shows only what the
        // layout itself defines.
        addPoint();
        setListen();
    }

    /**
     * 进入时进行加积分的操作
     */
    private void addPoint() {
        //登录
        String localType = UserDataManager.getInstance().getAppType() == 3 ? "pLogin" : "tLogin";
        // App type 3 selects "pLogin", anything else "tLogin". The callback ignores both code and
        // amount, so the task list is requested whether or not the credit succeeded.
        IntegralAddHttp.getIntegralScore(this, localType, new IntegralAddHttp.CallBack() {
            @Override
            public void doNext(int code, Double mount) {
                intData();
            }
        });
    }

    private void setListen() {
        // The first button only closes the popup. The second opens IntegralHome and then finishes,
        // so pressing back from there does not return to this popup.
        btQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btZuorengwu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntegralPopup.this, IntegralHome.class));
                finish();
            }
        });
    }

    /**
     * 进入时获取任务列表
     */
    private void intData() {
        long accountId = UserDataManager.getInstance().getUser().account_id;

        long relationType;
        // relationType is 1 for app type 3 and 2 otherwise, and it goes into the task query
        // together with the account id. For example, account 42 under app type 3 appends
        // ?relationType=1&relationId=42 to the base URL.
        if (UserDataManager.getInstance().getAppType() == 3)
            relationType = 1;
        else relationType = 2;
        String url = Macro.getIntegraTask + "?relationType=" + relationType + "&relationId=" + accountId;
        MyAsyncHttpClient.get(this, url, jsonResponse);
        //如果是家长端，获取缴费项目
        if (UserDataManager.getInstance().getAppType() == 3) {
            // Keys and values pair by position: student, then account, then school.
            String[] keys = {"student_id", "account_id", "school_id"};
            Object[] values = {UserDataManager.getInstance().getStudentiterm().student_id, UserDataManager.getInstance().getUser().account_id, UserDataManager.getInstance().getCurrentSchoolId()};
            String params = Util.buildGetParams(3, keys, values);
            // Runs alongside the task request and affects only deadlineReminder, so the order in
            // which the two responses arrive does not matter.
            MyAsyncHttpClient.get(this, Macro.getPlansForPay + params, jsonResponse1);
        }
    }

    private MyJsonResponse jsonResponse1 = new MyJsonResponse() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onMySuccess(JSONObject response) {
            super.onMySuccess(response);
            String code = response.optString("code");
            // code is read with optString and compared as text. Any code other than "0" leaves the
            // reminder untouched.
            if ("0".equals(code)){
                JSONArray jsonArray = response.optJSONArray("target");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String deadline = jsonObject.optString("deadline");
                    // Returns at the first plan whose deadline falls inside the five-day window,
                    // so the reminder is set at most once however many plans qualify.
                    if (isTime(deadline)) {
                        deadlineReminder.setVisibility(View.VISIBLE);
                        deadlineReminder.setText("您有缴费项目即将到截止日期,请前往"+"\"交学费\"查看");
                        return;
                    }
                }
            }
        }

        @Override
        public void onMyFailure(JSONObject response) {
            super.onMyFailure(response);
        }

        @Override
        public void onEnd() {
            super.onEnd();
        }
    };

    /**
     * 截止时间减去当前时间在五天以内，即为符合要求
     */
    private boolean isTime(String time) {
        // The date is parsed as midnight, in the local time zone, and compared with the current
        // instant in milliseconds. Example: at 10:00 on day D, a deadline of D+5 is 4 days 14
        // hours away and passes. A deadline of D is already past, so the difference is negative
        // and it fails, and D+6, at 5 days 14 hours, also fails. An unparsable string is logged
        // and yields false.
        boolean r = false;
        try {
            Calendar cale = Calendar.getInstance();

            Date newtime = cale.getTime();
            long new_time_long = newtime.getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date vip_time_date = sdf.parse(time);
            long vip_time_long = vip_time_date.getTime();
            long between = vip_time_long - new_time_long;
            // 5 * 24 * 60 * 60 * 1000 is 432,000,000 ms, which fits in an int; both ends of the
            // window are exclusive.
            if (between < (5 * (24 * 60 * 60 * 1000)) && between > 0)
                r = true;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return r;
    }

    private MyJsonResponse jsonResponse = new MyJsonResponse() {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onMySuccess(JSONObject response) {
            super.onMySuccess(response);
            // initView relies on analysis having filled data from this response first.
            data.analysis(response);
            initView();
        }

        @Override
        public void onMyFailure(JSONObject response) {
            super.onMyFailure(response);
            // Failure only shows a toast. initView is not reached, so the task rows and the VIP
            // reminder stay as they were.
            T.show(IntegralPopup.this, "网络有误", 0);
        }

        @Override
        public void onEnd() {
            super.onEnd();
        }
    };

    private void initView() {
        // setList must run first, because it removes the login task and finished tasks and caps
        // the list at three; the size checks below then see the trimmed list.
        setList();
        // With zero tasks left after trimming, only the title changes and none of the three rows
        // is made visible.
        if (data.getTaskList().size() == 0)
            tvTitle.setText("今天任务已经全部完成");
        //初始化日常任务
        if (data.getTaskList().size() > 0) {
            // Each row is shown only when its index exists. The point value is cast to int, so any
            // fractional part is dropped.
            rlTask1.setVisibility(View.VISIBLE);
            tvTaskName1.setText("1、" + data.getTaskList().get(0).getTaskExplain());
            tvTaskJifen1.setText("+" + (int) data.getTaskList().get(0).getTaskPoint());
        }
        if (data.getTaskList().size() > 1) {
            rlTask2.setVisibility(View.VISIBLE);
            tvTaskName2.setText("2、" + data.getTaskList().get(1).getTaskExplain());
            tvTaskJifen2.setText("+" + (int) data.getTaskList().get(1).getTaskPoint());
        }
        if (data.getTaskList().size() > 2) {
            rlTask3.setVisibility(View.VISIBLE);
            tvTaskName3.setText("3、" + data.getTaskList().get(2).getTaskExplain());
            tvTaskJifen3.setText("+" + (int) data.getTaskList().get(2).getTaskPoint());
        }
        // Runs only from the task success path, so the VIP warning appears only when the task
        // request succeeded.
        setVip();
    }

    /**
     * 显示vip过期提示
     */
    private void setVip() {
        //如果是家长端，设置vip过期提醒
        if (UserDataManager.getInstance().getAppType() == 3) {
            // Applies the same exclusive five-day window as isTime to vip_expire_date. An
            // unparsable date is logged and no warning appears.
            try {
                Calendar cale = Calendar.getInstance();
                Date newtime = cale.getTime();
                long new_time_long = newtime.getTime();
                String vip_time = AppRightUtil.getStudentRight().vip_expire_date;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date vip_time_date = sdf.parse(vip_time);
                long vip_time_long = vip_time_date.getTime();
                long between = vip_time_long - new_time_long;
                if (between < (5 * (24 * 60 * 60 * 1000)) && between > 0) {
                    vipReminder.setVisibility(View.VISIBLE);
                    vipReminder.setText("您的vip即将过期，过期时间为" + vip_time);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置列表数据
     */
    private void setList() {
        //把登录的数据以及完成次数刷新
        for (int i = data.getTaskList().size() - 1; i >= 0; i--) {
            // Walks backwards, so removing the current element never shifts one that has not been
            // visited yet.
            IntegraItem item = data.getTaskList().get(i);
            // The login task is taken out of the list. It feeds only the two login labels, with
            // its points and its getRestTime value.
            if (item.TLOGIN.equals(item.getTaskIdentity()) || item.PLOGIN.equals(item.getTaskIdentity())) {
                data.getTaskList().remove(item);
                tvMeiridenglu.setText("+" + (int) item.getTaskPoint());
                tvLianxundenglu.setText("您已经连续登录" + item.getRestTime() + "天");
            }
            // Tasks whose getRestTime is zero or less are dropped from the list.
            if (item.getRestTime() <= 0) {
                data.getTaskList().remove(item);
            }
        }
        if (data.getTaskList().size() > 3) {
            // With more than three tasks, three distinct ones are drawn at random by removing each
            // pick, so the bound shrinks with the list. For example, 5 tasks give draws with
            // nextInt(5), nextInt(4) and nextInt(3). The remaining tasks are then discarded and
            // the three picks re-added in draw order.
            Random random = new Random();
            IntegraItem item1 = data.getTaskList().remove(random.nextInt(data.getTaskList().size()));
            IntegraItem item2 = data.getTaskList().remove(random.nextInt(data.getTaskList().size()));
            IntegraItem item3 = data.getTaskList().remove(random.nextInt(data.getTaskList().size()));
            data.getTaskList().clear();
            data.getTaskList().add(item1);
            data.getTaskList().add(item2);
            data.getTaskList().add(item3);
        }
    }
}
