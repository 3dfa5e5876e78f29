/*
 * Shows an installment application screen for a payment plan. On creation it fetches the amount
 * and child name for the plan from the server and shows the amount read-only. The user picks 6, 12
 * or 24 installments and, on submit, the application is posted and the returned target string is
 * opened in the shared web view activity. Both requests show layoutProgress from onStart and hide
 * it in onEnd. The plan id from the launching intent and the chosen installment count are shared
 * between the listeners and the two requests.
 */
package com.norvonix.parent.TongLianMoney;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.WebViewCommonActivity;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

import org.json.JSONObject;

public class TongLianMoneyActivity extends BasicAppCompatActivity implements View.OnClickListener {


    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @InjectView(R.id.public_head)
    RelativeLayout publicHead;
    @InjectView(R.id.progressBar1)
    ProgressBar progressBar1;
    @InjectView(R.id.info_load)
    TextView infoLoad;
    @InjectView(R.id.money)
    EditText money;
    @InjectView(R.id.rb1)
    RadioButton rb1;
    @InjectView(R.id.rb2)
    RadioButton rb2;
    @InjectView(R.id.rb3)
    RadioButton rb3;
    @InjectView(R.id.baby_name)
    EditText babyName;
    @InjectView(R.id.submit)
    Button submit;
    @InjectView(R.id.radio_group)
    RadioGroup radioGroup;
    /**
     * Read from the "plan_id" intent extra and sent with both requests.
     */
    private long planId;
    /**
     * Filled from the info response and only read back to display it.
     */
    private int amount;
    // number of installments chosen by the radio group
    private int nper = 6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tong_lian_money);
        // Injection must follow setContentView, because the views are looked up in the inflated
        // layout, and precede initView, which uses them.
        ButterKnife.inject(this);
        // A missing extra gives 0, which is still sent as planId.
        planId = getIntent().getLongExtra("plan_id", 0);
        initView();
        // The request runs asynchronously, so the listeners attached next are live before the
        // response fills money and babyName.
        initDate();
        initLinsten();
    }

    private void initLinsten() {
        publicHeadBack.setOnClickListener(this);
        submit.setOnClickListener(this);
        publicHeadIn.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // The checked id is matched against each button; any other id, such as -1 when the
                // selection is cleared, leaves nper unchanged.
                if (checkedId == rb1.getId()) {
                    nper = 6;
                } else if (checkedId == rb2.getId()) {
                    nper = 12;
                } else if (checkedId == rb3.getId()) {
                    nper = 24;
                }
            }
        });
    }

    private void initDate() {
        // Keys and values pair by position, so both arrays must keep the same order; the 4 passed
        // below matches the length of both.
        String key[] = new String[]{"accountId", "studentId", "appName", "planId"};
        Object value[] = new Object[]{UserDataManager.getInstance().getUser().account_id, UserDataManager.getInstance().getStudentiterm().student_id,"hubaobei",  planId};
        String s = Util.buildGetParams(4, key, value);
        // The query string from buildGetParams is appended directly to the Macro.gettlbasicinfo
        // URL.
        MyAsyncHttpClient.get(TongLianMoneyActivity.this, Macro.gettlbasicinfo + s, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                JSONObject jsonObject = response.optJSONObject("target");
                // optInt yields 0 when amount is absent, which then shows as 0.0.
                amount = jsonObject.optInt("amount");
                // amount is in cents
                money.setText("" + amount / 100F);
                babyName.setText(jsonObject.optString("name"));
            }

            @Override
            public void onStart() {
                super.onStart();
                layoutProgress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // Any failure gets the same retry message, whatever the response holds.
                T.showShort(TongLianMoneyActivity.this, "网络错误请重试");
            }

            @Override
            public void onEnd() {
                super.onEnd();
                layoutProgress.setVisibility(View.GONE);
            }
        });
    }

    private void initView() {
        // Title and header text are fixed here; money is disabled so the amount from the server
        // cannot be edited.
        publicHeadTitle.setText("小通分期");
        publicHeadIn.setText("信用卡");
        money.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // Ids other than these three fall through and do nothing.
        switch (view.getId()) {
            case R.id.public_head_back:
                finish();
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.public_head_in:
                // Opens the page at Macro.xiongyongka in the shared web view activity.
                WebViewCommonActivity.startWebViewActivity(TongLianMoneyActivity.this, "", Macro.xiongyongka, false);
                break;
        }
    }

    private void submit() {
        // Only the child name is checked; nper and planId are sent as they stand.
        if (TextUtils.isEmpty(babyName.getText().toString())) {
            T.showShort(this, "请填入宝宝姓名");
        } else {
            // Keys and values pair by position; the request carries the nper chosen at submit time
            // and the device address from Util.getLocalIpAddress.
            String key[] = new String[]{"accountId", "studentId", "name", "nper", "clientIp", "planId", "appName"};
            Object obj[] = new Object[]{UserDataManager.getInstance().getUser().getAccount_id(), UserDataManager.getInstance().getStudentiterm().student_id, babyName.getText().toString(), nper, Util.getLocalIpAddress(), planId,"hubaobei"};
            RequestParams requestParams = Util.buildPostParams(key, obj);
            MyAsyncHttpClient.post(this, Macro.jd_apply_infos, requestParams, new MyJsonResponse() {
                @Override
                public void onMySuccess(JSONObject response) {
                    super.onMySuccess(response);
                    // The target string goes to startWebViewActivityForText, not the
                    // startWebViewActivity call used in onClick.
                    String target = response.optString("target");
                    WebViewCommonActivity.startWebViewActivityForText(TongLianMoneyActivity.this, "", target, false);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    layoutProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onMyFailure(JSONObject response) {
                    super.onMyFailure(response);
                    // Codes 10021 and 10022 map to messages that the school has no tuition or no
                    // store id set up; any other code, or a missing one read as 0, shows nothing.
                    int code = response.optInt("code");
                    if (code == 10021) {
                        T.showShort(TongLianMoneyActivity.this, "学校未配置学费");
                    } else if (code == 10022) {
                        T.showShort(TongLianMoneyActivity.this, "学校未配置门店Id");
                    }
                }

                @Override
                public void onEnd() {
                    super.onEnd();
                    layoutProgress.setVisibility(View.GONE);
                }
            });
        }
    }
}
