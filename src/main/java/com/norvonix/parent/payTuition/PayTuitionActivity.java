/*
 * Lists the tuition plans for the current student and starts payment for the plan that is tapped.
 * onCreate binds the views and builds the adapter over the shared date.list, then requests the
 * plans. jsonResponse fills that list and toggles the progress and empty views. Tapping a row
 * opens a sheet of payment methods, filtered by the student's pay_way codes and the plan's
 * plan_type. Orders for codes 3 and 5 are DES-encrypted and posted, and the reply comes back
 * through handler to parsePayJsonObject. That method either runs the Alipay task on a worker
 * thread, whose result returns through handler to parseAlipay, or opens a web view.
 */
package com.norvonix.parent.payTuition;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.baidu.wallet.api.BaiduWallet;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.JDMoney.NewJDIntrodutionActivity;
import com.norvonix.parent.OtherLibrarySupport.MyAMapLocationClientOptionHelp;
import com.norvonix.parent.R;
import com.norvonix.parent.TongLianMoney.TongLianMoneyActivity;
import com.norvonix.parent.activity.BasicAppCompatActivity;
import com.norvonix.parent.common.WebViewCommonActivity;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.DES;
import com.norvonix.parent.common.util.DeviceInfoUtil;
import com.norvonix.parent.common.util.LogTrace;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.AliPayResult;
import com.norvonix.parent.model.StudentItem;
import com.norvonix.parent.model.User;
import com.norvonix.parent.view.DialogIosSheet;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.httpclient.util.DateUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayTuitionActivity extends BasicAppCompatActivity {

    /**
     * This key is used both by DES.encryptToBase64 on the outgoing order and by
     * DES.decryptFromBase64 on the pay reply.
     */
    public static String DES_KEY = "CHANGEME";
    private PayTuitionPlanAdapter adapter;

    @InjectView(R.id.public_head_back)
    ImageView publicHeadBack;
    @InjectView(R.id.public_head_title)
    TextView publicHeadTitle;
    @InjectView(R.id.public_head_in)
    TextView publicHeadIn;
    @InjectView(R.id.public_head)
    RelativeLayout publicHead;
    @InjectView(R.id.layout_progress)
    RelativeLayout layoutProgress;
    @InjectView(R.id.listview)
    ListView listview;
    @InjectView(R.id.text_msg_error)
    TextView textMsgError;
    @InjectView(R.id.layout_info_error)
    LinearLayout layoutInfoError;

    /**
     * initView gives date.list itself to the adapter, so items that analysis appends appear after
     * notifyDataSetChanged.
     */
    private PayTuitionDate date = new PayTuitionDate();

    /**
     * Callbacks for the plan request started in initDate. onStart and onEnd show and hide the
     * progress overlay around the request.
     */
    private MyJsonResponse jsonResponse = new MyJsonResponse() {
        @Override
        public void onMySuccess(JSONObject response) {
            super.onMySuccess(response);
            String code = response.optString("code");
            // Only code "0" updates the list; any other code changes nothing in this callback.
            if ("0".equals(code)) {
                JSONArray array = response.optJSONArray("target");
                date.analysis(array);
                // If the target array is empty, the list stays empty and the error layout shows
                // the "no data" text set in initView.
                if (date.list.size() == 0) {
                    layoutInfoError.setVisibility(View.VISIBLE);
                } else {
                    layoutInfoError.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onStart() {
            super.onStart();

            layoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onMyFailure(JSONObject response) {
            super.onMyFailure(response);
            // On failure the list is left as it is, and the error layout is shown even if rows are
            // already present.
            layoutInfoError.setVisibility(View.VISIBLE);
            Toast.makeText(PayTuitionActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onEnd() {
            super.onEnd();
            layoutProgress.setVisibility(View.GONE);
        }
    };
    private AMapLocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_tuition);
        // Views must be injected before initView uses them. initView must create the adapter
        // before initDate runs, because the response callback calls adapter.notifyDataSetChanged.
        ButterKnife.inject(this);
        initView();
        initDate();
        initLinten();
    }

    private void initLinten() {

        publicHeadBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //判断这个学生能够使用的付款方案
                setDialogIosSheet(adapter.getItem(position));
            }

        });
    }

    private void initDate() {


        // Keys and values are matched by index, and the count passed to buildGetParams equals the
        // length of both arrays.
        String[] key = {"student_id", "account_id", "school_id"};
        Object[] obj = {UserDataManager.getInstance().getStudentiterm().student_id, UserDataManager.getInstance().getUser().account_id, UserDataManager.getInstance().getCurrentSchoolId()};

        String params = Util.buildGetParams(3, key, obj);

        MyAsyncHttpClient.get(this, Macro.getPlansForPay + params, jsonResponse);
    }

    private void initView() {
        publicHeadTitle.setText("缴费列表");
        textMsgError.setText("无数据");
        publicHeadIn.setVisibility(View.GONE);
        adapter = new PayTuitionPlanAdapter(this, date.list);

        listview.setAdapter(adapter);
    }

    private void setDialogIosSheet(final TuitionPlanItem item) {

        // pay_way is a comma-separated list of method codes. For example, "3,5" splits into
        // ["3","5"]: a type 1 plan then offers code 3 (alipay) and then code 5 (ywt_pay), and any
        // other plan offers 5 and then 3.
        String pay_way = AppRightUtil.getStudentRight().pay_way;

        // A null or empty pay_way stops here with a toast, before any dialog is built.
        if (TextUtils.isEmpty(pay_way)) {
            Toast.makeText(this, "未配置缴费方式", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] split = pay_way.split(",");
        ArrayList<String> list = new ArrayList<>();
        for (String s : split) {
            list.add(s);
        }
        DialogIosSheet dialogIosSheet = new DialogIosSheet(this).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true);


        // A type 1 plan may show codes 1 to 5, in that order. Each code must match one of the
        // split pieces exactly.
        if (item.plan_type == 1) {
            if (list.contains("1")) {
                dialogIosSheet.addSheetItem("京东白条", DialogIosSheet.SheetItemColor.Blue,
                        new DialogIosSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                goJINDON(item);
                            }
                        });
            }
            if (list.contains("2")) {
                dialogIosSheet.addSheetItem("百度钱包", DialogIosSheet.SheetItemColor.Blue,
                        new DialogIosSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                goBAIDU(item);
                            }
                        });
            }

            if (list.contains("3")) {
                dialogIosSheet.addSheetItem("支付宝", DialogIosSheet.SheetItemColor.Blue,
                        new DialogIosSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                goZHIFUBAOORYIWANGTONG(item, 3);
                            }
                        });
            }
            //是否能打开分期
            if (list.contains("4")) {
                dialogIosSheet.addSheetItem("小通分期", DialogIosSheet.SheetItemColor.Blue, new DialogIosSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        goXIAOTONGFENQI(item);
                    }
                });
            }

            //是否能打开一网通
            if (list.contains("5")) {
                dialogIosSheet.addSheetItem("一网通", DialogIosSheet.SheetItemColor.Blue, new DialogIosSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        goZHIFUBAOORYIWANGTONG(item, 5);
                    }
                });
            }
            dialogIosSheet.show();
        } else {

            //是否能打开一网通
            if (list.contains("5")) {
                dialogIosSheet.addSheetItem("一网通", DialogIosSheet.SheetItemColor.Blue, new DialogIosSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        goZHIFUBAOORYIWANGTONG(item, 5);
                    }
                });
            }

            if (list.contains("3")) {
                dialogIosSheet.addSheetItem("支付宝", DialogIosSheet.SheetItemColor.Blue,
                        new DialogIosSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                goZHIFUBAOORYIWANGTONG(item, 3);
                            }
                        });
            }
            // Other plan types accept only codes 5 and 3. If neither is configured, a toast is
            // shown instead of the sheet.
            if (list.contains("3") || list.contains("5")) {
                dialogIosSheet.show();
            } else {
                Toast.makeText(this, "该方案未配置缴费方式", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        //关闭定位
        if (mLocationClient != null) {
            // mLocationClient is created only in goBAIDU, so location is stopped only if that
            // option was used.
            mLocationClient.stopLocation();
        }
        super.onDestroy();
    }

    /**
     * Code 4 passes plan_id as a long extra to TongLianMoneyActivity.
     */
    private void goXIAOTONGFENQI(TuitionPlanItem item) {
        Intent intent = new Intent();
        intent.putExtra("plan_id", item.plan_id);
        intent.setClass(this, TongLianMoneyActivity.class);
        startActivity(intent);
    }

    /**
     * Builds and posts the order for code 3 or code 5. type 3 sets channel alipay, type 5 sets
     * ywt_pay, and any other type leaves channel unset.
     */
    private void goZHIFUBAOORYIWANGTONG(TuitionPlanItem item, int type) {
        String imei = DeviceInfoUtil.getDeviceInfo().getImei();
        String mac = DeviceInfoUtil.getDeviceInfo().getMac();
        UserDataManager userDataManager = UserDataManager.getInstance();
        StudentItem studentiterm = userDataManager.getStudentiterm();
        User user = userDataManager.getUser();
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();


            JSONObject product = new JSONObject();
            // Each order carries a single product entry with fixed product_id and product_num
            // values.
            product.put("product_id", 4);
            product.put("product_num", 1);


            jsonArray.put(product);

            //终端号
            jsonObject.put("terminate_id", mac);
            //终端类型
            jsonObject.put("terminate_type", 1);

            jsonObject.put("products", jsonArray);
            jsonObject.put("buyer_id", user.account_id);

            if (type == 3) {
                jsonObject.put("channel", "alipay");
            } else if (type == 5) {
                jsonObject.put("channel", "ywt_pay");
            }

            jsonObject.put("extra", "");
            // token is the current local time in yyyy-MM-dd HH:mm:ss form.
            jsonObject.put("token", DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));

            jsonObject.put("student_id", studentiterm.student_id);
            jsonObject.put("app_name", "hubaobei");
            jsonObject.put("plan_id", item.plan_id);

            // The order is URL-encoded, encrypted to Base64 with DES, then URL-encoded again so
            // the Base64 text stays intact as a form value. parsePayJsonObject reverses this for
            // the reply: it decrypts first and URL-decodes after.
            String json = URLEncoder.encode(jsonObject.toString(), "UTF-8");

            String data = URLEncoder.encode(DES.encryptToBase64(json, DES_KEY), "UTF-8");

            //发送HTTP请求
            String[] params1 = {"data"};
            Object[] objects = {data};

            String params = Util.buildPostParams(1, params1, objects);
            // The reply is delivered to handler. The 10024 passed here is the value that handler
            // checks in arg1 before parsing.
            new HttpRequest(handler, Macro.payUrl, 10024).postRequest(params);
        } catch (Exception e) {
            // If building or encrypting the order throws, the error is only printed, and no
            // request is sent.
            e.printStackTrace();
        }
    }

    /**
     * 百度买单
     */
    private void goBAIDU(final TuitionPlanItem item) {
        // The location client is created once and reused; later calls only restart it.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation amapLocations) {
                    ((BbcApplication) getApplication()).listener.setLatitude(amapLocations.getLatitude());
                    ((BbcApplication) getApplication()).listener.setLongitude(amapLocations.getLongitude());
                }
            });
            mLocationClient.setLocationOption(new MyAMapLocationClientOptionHelp().createAMapLocationClientOption());
        }
        // Location fixes arrive later through the listener, which stores latitude and longitude on
        // the application's listener object. The URL built below carries only the student, account
        // and plan ids.
        mLocationClient.startLocation();
        long StudentID = UserDataManager.getInstance().getStudentiterm().student_id;
        long accountId = UserDataManager.getInstance().getUser().account_id;
        String url = Macro.baidu_get_desc + "?studentId=" + StudentID + "&accountId=" + accountId + "&planId=" + item.plan_id + "&appName=hubaobei";
        BaiduWallet.getInstance().openH5Module(this, url);
    }


    /**
     * 京东白条
     */
    private void goJINDON(TuitionPlanItem item) {
        // Code 1 puts plan_id as a long in a Bundle and opens NewJDIntrodutionActivity.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("plan_id", item.plan_id);
        intent.putExtras(bundle);

        intent.setClass(this, NewJDIntrodutionActivity.class);
        startActivity(intent);


    }

    /**
     * Created with the activity, so it handles messages on the main thread; both branches may
     * update views and show toasts.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // What 272 carries the HTTP reply, and only arg1 10024 (the pay request) is
                // parsed. What 10025 is sent by the Alipay worker thread with the result string.
                case 272:
                    if (msg.arg1 == 10024) {
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        parsePayJsonObject(jsonObject);
                    }
                    break;
                case 10025:
                    parseAlipay((String) msg.obj);
                    break;
            }
        }
    };

    private void parsePayJsonObject(JSONObject object) {

        if (object != null) {
            // A missing code defaults to 1 before it is compared with Constants.JSON_CODE_SUCCESS.
            int code = object.optInt("code", 1);
            if (code == Constants.JSON_CODE_SUCCESS) {

                JSONObject obj = object.optJSONObject("target");
                String data = obj.optString("data");
                try {
                    // Decrypts first and URL-decodes second, the reverse of the two encodings in
                    // goZHIFUBAOORYIWANGTONG.
                    String json = DES.decryptFromBase64(data, DES_KEY);
                    try {
                        JSONObject payData = new JSONObject(URLDecoder.decode(json, "UTF-8"));
                        String channel = payData.optString("channel");
                        // channel picks the path. alipay runs the SDK pay task, ywt_pay opens a
                        // web view that posts jsonRequestData to requestUrl, and any other value
                        // does nothing.
                        if (channel.equals("alipay")) {
                            final String orderInfo = payData.optString("order_info");
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // 构造PayTask 对象
                                    PayTask alipay = new PayTask(PayTuitionActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(orderInfo);

                                    // The pay call runs off the main thread, so its result is
                                    // passed back to handler as what 10025 for parseAlipay.
                                    Message msg = new Message();
                                    msg.what = 10025;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if (channel.equals("ywt_pay")) {
                            String html = payData.optString("requestUrl");
                            String jsonRequestData = payData.optString("jsonRequestData");

                            WebViewCommonActivity.startWebViewActivityForPost(PayTuitionActivity.this, "", html, jsonRequestData, false);
                        }


                    } catch (JSONException e) {
                    }
                } catch (Exception e) {


                    // Decryption and decoding failures end here and are only logged. A
                    // JSONException from the decoded text is dropped by the inner catch.
                    LogTrace.trace(e.toString(), 3);
                }

            } else {
                // Any code other than success shows the shared network error string.
                Toast.makeText(PayTuitionActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        }

    }


    private void parseAlipay(String result) {
        // AliPayResult splits the SDK result string, and only resultStatus decides the outcome
        // here.
        AliPayResult aliPayResult = new AliPayResult(result);
        String resultInfo = aliPayResult.getResult();// 同步返回需要验证的信息

        String resultStatus = aliPayResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(this, PayTuitionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("refresh", true);
            startActivity(intent);

            // 判断resultStatus 为非“9000”则代表可能支付失败
            // “8000”代表支付结果还在等待确认
        } else if (TextUtils.equals(resultStatus, "8000")) {

            // Neither 8000 nor any other non-9000 status relaunches the screen; each only shows a
            // toast.
            Toast.makeText(this, "支付结果确认中，请稍后在我的会员查看。", Toast.LENGTH_SHORT).show();
        } else {
            // 其他值就可以判断为支付失败
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }


}
