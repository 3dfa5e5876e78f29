/*
 * Shows a dialog-styled screen for buying membership by school term, where one term is priced as 6
 * months at the chosen grade's monthly rate. onCreate loads the prices and title once, then ties
 * the count field and the grade radio group to refreshPriceView, which keeps vip_num and all_price
 * matched to the shown total. The pay button reads those two fields. If getVipGrade reports 1 and
 * grade 2 is checked, it first queries the server for a price difference; 2 to 1 is refused with a
 * toast; anything else opens the payment screen with term_pay true.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.R;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.T;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightConfig;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class PubTermPayActivity extends Activity {
    private Button btnStartPay;
    private EditText editText;
    private TextView textView;
    private TextView titleView;
    /**
     * Monthly rates copied from the rights config in onCreate; they stay 0 when the config is
     * null, so every total becomes 0.
     */
    private double vipMonthPrice;
    private double vipYearPrice;
    private double vip2MonthPrice;
    private double vip2YearPrice;
    /**
     * Count of terms typed by the user, 0 for an empty field; starts at 1 to match the one-term
     * total shown on open.
     */
    private int vip_num = 1;
    /**
     * Checked grade, 1 or 2, set by the radio group and defaulting to 1.
     */
    int vipGrade = 1;
    /**
     * vipYearPrice is still 0 when this initializer runs, so the total is 0 until onCreate or
     * refreshPriceView sets it.
     */
    private double all_price = vipYearPrice * vip_num;
    private DecimalFormat df = new DecimalFormat("0.00"); //订单金额格式化类



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_term_pay);
        LinearLayout dialog_vip_layout = (LinearLayout)findViewById(R.id.dialog_vip_layout);
        // A click listener makes the dialog body consume its own touches, so only touches outside
        // it reach onTouchEvent.
        dialog_vip_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截弹窗内的点击，避免触发关闭
            }
        });

        textView = (TextView)findViewById(R.id.txt_pay_rmb);
        editText = (EditText)findViewById(R.id.ipt_pay_num);
        titleView = (TextView)findViewById(R.id.dialog_vip_title);
        btnStartPay = (Button)findViewById(R.id.btn_pay_start);
        AppRightConfig vipData =  AppRightUtil.getStudentRight() ;
        // A null config shows the open wording; only a config with is_vip set shows the renew
        // wording.
        if (vipData != null && vipData.is_vip) {
            titleView.setText("续费护宝贝会员");
            btnStartPay.setText("立即续费");
        } else {
            titleView.setText("开通护宝贝会员");
            btnStartPay.setText("立即开通");
        }
        if (vipData != null) {
            vipYearPrice = vipData.vip_year_price ;
            vipMonthPrice = vipData.vip_month_price ;
            vip2MonthPrice = vipData.vip2_month_price;
            vip2YearPrice = vipData.vip2_year_price;
            // Opening total for one term is 6 × monthly price, done in BigDecimal so a price of
            // 0.1 gives 0.6 instead of the double product 0.6000000000000001.
            all_price = BigDecimal.valueOf(6).multiply(BigDecimal.valueOf(vipMonthPrice)).doubleValue();
            textView.setText("开通会员1学期，共计" + df.format(all_price) +"元");
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 监听输入框，计算总价
                String nums = s.toString();
                refreshPriceView(nums,vipGrade);
            }
        });
        btnStartPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any payment, the server is asked what is still owed on the current grade.
                if(AppRightUtil.getVipGrade() == 1 && vipGrade == 2){
                    String[]key = {"student_id"};
                    Object[]values = {UserDataManager.getInstance().getStudentiterm().student_id};
                    RequestParams params = Util.buildPostParams(key,values);
                    MyAsyncHttpClient.post(PubTermPayActivity.this, Macro.getVipDifference, params, new MyJsonResponse() {
                        @Override
                        public void onMySuccess(JSONObject response) {
                            super.onMySuccess(response);
                            JSONObject json_target = response.optJSONObject("target");
                            // optInt yields 0 for a missing key, which sends the flow to the plain
                            // payment branch.
                            int differenceDay = json_target.optInt("date");
                            // The integer amount is divided by 100.0, e.g. 1990 becomes 19.9.
                            double price = json_target.optInt("price")/100.0;
                            // The difference screen opens only when both values are non-zero;
                            // otherwise term payment starts with the current total.
                            if(differenceDay != 0  && price != 0){
                                startActivity(new Intent(PubTermPayActivity.this,VipDifferenceActivity.class)
                                        .putExtra("differenceDay",differenceDay)
                                        .putExtra("price",price));
                            }else{
                                startActivity(new Intent(PubTermPayActivity.this, ActivityPayView.class)
                                        .putExtra("all_price", all_price)
                                        .putExtra("vip_num", vip_num)
                                        .putExtra("term_pay", true)
                                        .putExtra("vipGrade",vipGrade));
                            }
                            // Closes after either screen starts; on failure the dialog stays open
                            // with a toast.
                            finish();
                        }

                        @Override
                        public void onMyFailure(JSONObject response) {
                            super.onMyFailure(response);
                            T.showShort(PubTermPayActivity.this,"网络错误");
                        }
                    });
                }else if(AppRightUtil.getVipGrade() == 2 && vipGrade == 1){
                    // No request and no payment here, only a toast.
                    T.showShort(PubTermPayActivity.this,"请等视频会员过期才能开通高级会员");
                }else{
                    // A zero total, e.g. from an empty count, leaves the button without effect.
                    if (all_price != 0) {
                        // 跳转到支付界面
                        Intent intent = new Intent(PubTermPayActivity.this, ActivityPayView.class)
                                .putExtra("all_price", all_price)
                                .putExtra("vip_num", vip_num)
                                .putExtra("term_pay", true)
                                .putExtra("vipGrade",vipGrade);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        RadioGroup rg = (RadioGroup) findViewById(R.id.rg_checkd);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.rb_vip1:
                        vipGrade = 1;
                        refreshPriceView(editText.getText().toString(),vipGrade);
                        break;
                    case R.id.rb_vip2:
                        vipGrade = 2;
                        refreshPriceView(editText.getText().toString(),vipGrade);
                        break;
                }
            }
        });

    }

    /**
     * Sets vip_num from the text and all_price to vip_num × 6 × the grade's monthly rate, then
     * rewrites the total text; the parameter shadows the field, and other grades change nothing.
     * Example: count 2 at a monthly price of 10 gives 2 × 6 × 10 = 120, shown as 120.00.
     */
    public void refreshPriceView(String nums,int vipGrade){
        if(vipGrade == 1){
            if (nums != null && !"".equals(nums)) {
                vip_num = Integer.valueOf(nums);
            } else {
                // Empty input counts as zero terms, giving a zero total.
                vip_num = 0;
            }
            all_price = BigDecimal.valueOf(vip_num * 6).multiply(BigDecimal.valueOf(vipMonthPrice)).doubleValue();
            String strMessage = "开通会员" + vip_num + "个学期，共计" + df.format(all_price) +"元";
            textView.setText(strMessage);
        }else if(vipGrade == 2){
            if (nums != null && !"".equals(nums)) {
                vip_num = Integer.valueOf(nums);
            } else {
                vip_num = 0;
            }
            all_price = BigDecimal.valueOf(vip_num * 6).multiply(BigDecimal.valueOf(vip2MonthPrice)).doubleValue();
            String strMessage = "开通会员" + vip_num + "个学期，共计" + df.format(all_price) +"元";
            textView.setText(strMessage);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed land here, so a tap outside the dialog body
        // closes the screen.
        finish();
        return true;
    }
}
