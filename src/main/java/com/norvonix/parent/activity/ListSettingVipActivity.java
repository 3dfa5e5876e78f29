/*
 * Shows the current student's VIP status and lets the pay button open either a school notice or
 * one of two pay screens. onCreate only sets the layout; each onResume fetches the student's
 * privileges, saves them through AppRightUtil, and on success runs initView, which wires the views
 * and ends with refreshVIPInfo. refreshVIPInfo reads the saved rights to set the icon, the expiry
 * text and the button label. The analytics page start and end calls are paired across onResume and
 * onPause.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvonix.parent.R;
import com.norvonix.parent.adapter.RightInfoAdapter;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightConfig;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.StudentItem;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ListSettingVipActivity extends BasicAppCompatActivity {

    ImageView headImg;
    ImageView vipIcon;
    TextView txtVipExpire;
    ImageView btnBackPrev;
    Button btnVipPay;
    ListView listView;
    ScrollView scrollView;

    /**
     * Copied from the saved rights on each initView; the pay click reads it when pressed to choose
     * the pay screen.
     */
    private boolean isTermPay;

    EventHandler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No views are looked up here; they are wired only after the privilege fetch started in
        // onResume succeeds.
        setContentView(R.layout.main_setting_vip);
    }

    private void getStudentPrivileges() {
        String[] key = {"student_id", "account_id"};
        // Sends both the current student id and the account id as GET parameters.
        Object[] val = {UserDataManager.getInstance().getStudentiterm().student_id,
                UserDataManager.getInstance().getUser().getAccount_id()};
        String s = Util.buildGetParams(key.length, key, val);
        MyAsyncHttpClient.get(this, Macro.getStudentPrivileges + s, new MyJsonResponse(){
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // Saved before initView, so both initView and refreshVIPInfo read the rights just
                // returned.
                AppRightUtil.saveStudentRight(response);
                // Runs after every successful fetch, so each resume replaces the listeners and the
                // list adapter.
                initView();
            }

            @Override
            public void onMyFailure(JSONObject response) {
                super.onMyFailure(response);
                // On failure only a toast is shown and initView does not run.
                Toast.makeText(getApplicationContext(),"信息获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void initView() {
        super.initLayout(false, "我的会员", true, false, "确认");

        vipIcon = (ImageView)findViewById(R.id.icon_vip);
        txtVipExpire = (TextView)findViewById(R.id.txt_vip_expire);

        btnBackPrev = (ImageView) findViewById(R.id.public_head_back);
        btnBackPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnVipPay = (Button)findViewById(R.id.btn_pay_vip);
        isTermPay = AppRightUtil.getStudentRight().is_term_pay;
        // Pay mode 1 only shows a toast; any other mode opens a pay screen chosen by isTermPay.
        if (AppRightUtil.getPayMode() == 1) {
            btnVipPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 学校缴费的
                    Toast.makeText(getApplicationContext(), "请到学校开通会员", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            btnVipPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isTermPay) {
                        // 个人缴费,跳转到支付页面
                        Intent intent = new Intent(ListSettingVipActivity.this, PubVIPPayActivity.class);
                        ListSettingVipActivity.this.startActivity(intent);
                    } else {
                        // 跳转至价格选择页面
                        Intent intent = new Intent(ListSettingVipActivity.this, PubTermPayActivity.class);
                        ListSettingVipActivity.this.startActivity(intent);
                    }
                }
            });

        }

        listView = (ListView)findViewById(R.id.list_right_view);
        listView.setAdapter(new RightInfoAdapter(this));
        scrollView = (ScrollView) findViewById(R.id.main_setting_scroll);
        // Scrolls to the top after the list is filled.
        scrollView.smoothScrollTo(0, 0);

        if (null == handler) {
            // The null check keeps one handler across repeated initView calls.
            handler = new EventHandler();
        }

        //设置头像
        headImg = (ImageView)findViewById(R.id.img_stu_head);
        StudentItem item = UserDataManager.getInstance().getStudentiterm();
        ImageLoader.getInstance().displayImage(item.picture_url, headImg, ImageUtils.circleImageOption);

        // Comes last because it writes to vipIcon, txtVipExpire and btnVipPay, which are looked up
        // above.
        refreshVIPInfo();

    }

    public void refreshVIPInfo() {
        AppRightConfig rightConfig = AppRightUtil.getStudentRight();
        // With no saved rights it returns early and leaves the previous texts unchanged.
        if (null == rightConfig) return;

        if (rightConfig.is_vip) {
            vipIcon.setVisibility(View.VISIBLE);
            // Grade 1 gets the senior label, and any other grade gets the video label.
            String title = "亲，您是" +
                    (AppRightUtil.getVipGrade() == 1? "高级会员" : "视频会员")
                    + ",会员到期时间：" + rightConfig.vip_expire_date;
            SpannableStringBuilder ssb = new SpannableStringBuilder(title);
            // "亲，您是" is 4 characters and each grade label is 4, so characters 4 to 8 colour the
            // grade.
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_dark_orange)), 4, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // ",会员到期时间：" is 8 characters, from 8 to 16, so 16 to the end colours the expiry date.
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_dark_orange)), 16, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtVipExpire.setText(ssb);
            btnVipPay.setText("立即续费");
        } else {
            txtVipExpire.setText(R.string.school_pay_notice);
            btnVipPay.setText("立即开通");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetched on every resume, so returning from a pay screen re-reads the rights.
        getStudentPrivileges();

        MobclickAgent.onPageStart("打开会员");
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("打开会员");
        MobclickAgent.onPause(this);
    }

    private class EventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ListSettingVipActivity activity = ListSettingVipActivity.this;
            int msgType = msg.what;
            switch (msgType) {
                case 259 :
                    Toast.makeText(activity, "网络错误！", Toast.LENGTH_SHORT).show();
                    break;
                case 272 :
                    JSONObject json = (JSONObject)msg.obj;
                    // A 70031 reply saves the rights and refreshes the VIP text without rebuilding
                    // the view.
                    if (msg.arg1 == 70031) {
                        // 跟学生相关的权限信息
                        AppRightUtil.saveStudentRight(json);
                        refreshVIPInfo();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
