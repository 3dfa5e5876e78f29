/*
 * Shows a dialog-styled screen for buying membership by the month, with the count typed as months
 * or, while the year panel is visible, as years turned into months. onCreate loads both grades'
 * prices from the rights config. After that, refreshPriceView recomputes vip_num (held in months)
 * and all_price whenever the text, the grade radio group or the year/month toggle changes. It
 * switches to the year rate once the count reaches 12 months. The pay button branches as on the
 * term screen: a 1 to 2 upgrade first queries the server for a price difference, 2 to 1 is
 * refused, and anything else opens the payment screen with term_pay false.
 */
package com.norvonix.parent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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

public class PubVIPPayActivity extends BasicActivity {
    /**
     * Both the years-to-months multiplier and the month count from which the year rate applies.
     */
    public static final int MONTH_OF_YEAR = 12;
    private Button btnStartPay;
    private EditText editText;
    private TextView textView;
    private TextView titleView;
    private TextView priceInfo;
    /**
     * Year and month panels; the toggle buttons show one and hide the other, and whether
     * nianLayout is visible decides if the typed number means years.
     */
    private LinearLayout nianLayout, yueLayout;
    /**
     * Per-month rates for each grade: the month price applies below 12 months, the year price from
     * 12 up; all stay 0 if the config is null.
     */
    private double vipMonthPrice;
    private double vipYearPrice;
    private double vip2MonthPrice;
    private double vip2YearPrice;
    /**
     * Always a count of months, starting at 12 to match the one-year total shown on open; 0 for an
     * empty field.
     */
    private int vip_num = MONTH_OF_YEAR;
    int vipGrade = 1;
    /**
     * Evaluated while vipYearPrice is still 0, so it holds 0 until onCreate sets the 12-month
     * total.
     */
    private double all_price = vipYearPrice * vip_num;
    private DecimalFormat df = new DecimalFormat("0.00"); //订单金额格式化类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_pay);

        LinearLayout dialog_vip_layout = (LinearLayout)findViewById(R.id.dialog_vip_layout);
        // Lets the dialog body consume its own touches so they never reach onTouchEvent.
        dialog_vip_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截弹窗内的点击，避免触发关闭
            }
        });

        textView = (TextView)findViewById(R.id.txt_pay_rmb);
        editText = (EditText)findViewById(R.id.ipt_pay_num);
        titleView = (TextView)findViewById(R.id.dialog_vip_title);
        priceInfo = (TextView)findViewById(R.id.txt_price_info);
        btnStartPay = (Button)findViewById(R.id.btn_pay_start);
        nianLayout = (LinearLayout)findViewById(R.id.layout_nian_chose);
        yueLayout = (LinearLayout)findViewById(R.id.layout_yue_chose);
        ImageView btn_nian = (ImageView)findViewById(R.id.btn_nian_2);
        ImageView btn_yue = (ImageView)findViewById(R.id.btn_yue_2);
        // After this switch the same typed number is read as years, e.g. 2 becomes 24 months, and
        // the total is recomputed.
        btn_nian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nianLayout.setVisibility(View.VISIBLE);
                yueLayout.setVisibility(View.GONE);
                refreshPriceView(editText.getText().toString(), vipGrade);
            }
        });
        // Switching back makes the typed number count months again.
        btn_yue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nianLayout.setVisibility(View.GONE);
                yueLayout.setVisibility(View.VISIBLE);
                refreshPriceView(editText.getText().toString(), vipGrade);
            }
        });
        AppRightConfig vipData =  AppRightUtil.getStudentRight();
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
            // Opening total is 12 × the grade-1 year rate, e.g. 12 × 8.5 = 102.00, multiplied in
            // BigDecimal to avoid double rounding error.
            all_price = BigDecimal.valueOf(vip_num).multiply(BigDecimal.valueOf(vipYearPrice)).doubleValue();
            vip2YearPrice = vipData.vip2_year_price;
            vip2MonthPrice = vipData.vip2_month_price;
            // Shows the grade-1 rates; refreshPriceView replaces this with the grade-2 rates once
            // grade 2 is checked.
            priceInfo.setText("高级会员" + vipMonthPrice + "元/月，满一年" + vipYearPrice + "元/月");
            textView.setText("开通会员12个月，共计" + df.format(all_price) + "元");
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
                refreshPriceView(nums, vipGrade);
            }
        });
        btnStartPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same upgrade check as the term screen: before a grade-2 purchase, the server
                // reports any remaining days and amount to settle.
                if(AppRightUtil.getVipGrade() == 1 && vipGrade == 2 ){
                    String[]key = {"student_id"};
                    Object[]values = {UserDataManager.getInstance().getStudentiterm().student_id};
                    RequestParams params = Util.buildPostParams(key,values);
                    MyAsyncHttpClient.post(PubVIPPayActivity.this, Macro.getVipDifference, params, new MyJsonResponse() {
                        @Override
                        public void onMySuccess(JSONObject response) {
                            super.onMySuccess(response);
                            JSONObject json_target = response.optJSONObject("target");
                            int differenceDay = json_target.optInt("date");
                            // Integer amount divided by 100.0, e.g. 2550 becomes 25.5; a missing
                            // key gives 0 and leads to the plain payment branch.
                            double price = json_target.optInt("price")/100.0;
                            // Both values must be non-zero for the difference screen; otherwise
                            // payment proceeds with the current month total.
                            if(differenceDay != 0  && price != 0){
                                startActivity(new Intent(PubVIPPayActivity.this,VipDifferenceActivity.class)
                                        .putExtra("differenceDay",differenceDay)
                                        .putExtra("price",price));
                            }else{
                                startActivity(new Intent(PubVIPPayActivity.this, ActivityPayView.class)
                                        .putExtra("all_price", all_price)
                                        .putExtra("vip_num", vip_num)
                                        .putExtra("term_pay", false)
                                        .putExtra("vipGrade",vipGrade));
                            }
                            // Closes only after a successful reply; on failure a toast appears and
                            // the dialog stays open.
                            finish();
                        }

                        @Override
                        public void onMyFailure(JSONObject response) {
                            super.onMyFailure(response);
                            T.showShort(PubVIPPayActivity.this,"网络错误");
                        }
                    });
                }else if(AppRightUtil.getVipGrade() == 2 && vipGrade == 1){
                    // Nothing is requested or charged here, only a toast.
                    T.showShort(PubVIPPayActivity.this,"请等视频会员过期才能开通高级会员");
                }else{
                    // No payment screen opens while the total is 0, e.g. with an empty count.
                    if (all_price != 0) {
                        // 跳转到支付界面
                        Intent intent = new Intent(PubVIPPayActivity.this, ActivityPayView.class)
                                .putExtra("all_price", all_price)
                                .putExtra("vip_num", vip_num)
                                .putExtra("term_pay", false)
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
                // Recomputes from the current text, so the total and all_price follow the checked
                // grade; other ids change nothing.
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
     * Converts the typed number to months in vip_num and picks the grade's year rate from 12
     * months up, the month rate below. It stores the product in all_price and updates both text
     * views. With a month rate of 10 and a year rate of 8: 5 in month mode gives 50.00, 15 in
     * month mode gives 120.00, and 2 in year mode gives 24 × 8 = 192.00. Other grades change
     * nothing.
     */
    public void refreshPriceView(String nums, int vipGrade){
        if(vipGrade == 1){
            if (nums != null && !"".equals(nums)) {
                vip_num = Integer.valueOf(nums);
                // In year mode the count is years, so it is scaled to months before the rate is
                // chosen.
                if (nianLayout.getVisibility() == View.VISIBLE) {
                    vip_num = vip_num * MONTH_OF_YEAR;
                }
            } else {
                // Empty input means zero months and a zero total.
                vip_num = 0;
            }
            // 计算总计
            if (vip_num >= MONTH_OF_YEAR) {
                // From 12 months up every month is charged at the year rate, so 12 typed months
                // cost the same as 1 typed year.
                all_price = BigDecimal.valueOf(vip_num).multiply(BigDecimal.valueOf(vipYearPrice)).doubleValue();
            } else {
                all_price = BigDecimal.valueOf(vip_num).multiply(BigDecimal.valueOf(vipMonthPrice)).doubleValue();
            }
            String strMessage = "开通会员" + vip_num + "个月，共计" + df.format(all_price) + "元";
            textView.setText(strMessage);
            // Rewrites the hint with the grade-1 rates, restoring it after a switch back from
            // grade 2.
            priceInfo.setText("高级会员 " + vipMonthPrice + "元/月，满一年" + vipYearPrice + "元/月");
        }else if(vipGrade == 2){
            if (nums != null && !"".equals(nums)) {
                vip_num = Integer.valueOf(nums);
                if (nianLayout.getVisibility() == View.VISIBLE) {
                    vip_num = vip_num * MONTH_OF_YEAR;
                }
            } else {
                vip_num = 0;
            }
            // 计算总计
            if (vip_num >= MONTH_OF_YEAR) {
                // Grade 2 uses the same 12-month threshold with its own pair of rates.
                all_price = BigDecimal.valueOf(vip_num).multiply(BigDecimal.valueOf(vip2YearPrice)).doubleValue();
            } else {
                all_price = BigDecimal.valueOf(vip_num).multiply(BigDecimal.valueOf(vip2MonthPrice)).doubleValue();
            }
            String strMessage = "开通会员" + vip_num + "个月，共计" + df.format(all_price) + "元";
            // Hint switched to the grade-2 rates.
            priceInfo.setText("视频会员 " + vip2MonthPrice + "元/月，满一年" + vip2YearPrice + "元/月");
            textView.setText(strMessage);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives only touches that no child view consumed, so a tap outside the dialog body
        // closes the screen; returning true marks the event handled.
        finish();
        return true;
    }
}
