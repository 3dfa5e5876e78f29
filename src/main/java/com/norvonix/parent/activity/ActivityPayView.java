/*
 * Shows a membership order built from the intent extras and pays it by Alipay. onCreate copies the
 * extras into the fields and fills the summary, and the pay button calls requestPay, which wraps
 * the order and posts it. The handler passes the server answer to parsePayJsonObject, which
 * unwraps the Alipay order string and runs PayTask on a worker thread. That thread posts the pay
 * result back to the same handler, and parseAlipay picks the toast and decides whether to close.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.http.HttpRequest;
import com.norvonix.parent.common.util.DES;
import com.norvonix.parent.common.util.DeviceInfoUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.AliPayResult;
import com.norvonix.parent.payTuition.PayTuitionActivity;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The order of a membership purchase (grade, months or terms, or the upgrade difference) and its
 * payment by Alipay: the order goes DES-wrapped to payUrl, whose answer carries the Alipay order
 * that PayTask pays.
 */
public class ActivityPayView extends BasicActivity {

	/**
	 * Only displayed: the order sent in requestPay carries the product and count but no price.
	 */
	private double allPrice;
	private int vipNum;
	/**
	 * When true, vipNum counts terms instead of months, and the order's extra is "term" unless
	 * this is an upgrade.
	 */
	private boolean termPay;
	private int vipGrade;
	/**
	 * Above zero, the order is an upgrade: this replaces the count text and sets the extra to
	 * "upgrade".
	 */
	private int differenceDay;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 259:
					Toast.makeText(ActivityPayView.this, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				// arg1 is the id handed to HttpRequest in requestPay, so answers tagged with any
				// other id are ignored here.
				case 272:
					if (msg.arg1 == 10024) {
						parsePayJsonObject((JSONObject) msg.obj);
					}
					break;
				// Posted by the pay thread with PayTask's result string.
				case 10025:
					parseAlipay((String) msg.obj);
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_view);
		initLayout(false, "确认订单", true, false, "");
		findViewById(R.id.public_head_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		allPrice = getIntent().getDoubleExtra("all_price", 0);
		vipNum = getIntent().getIntExtra("vip_num", 0);
		termPay = getIntent().getBooleanExtra("term_pay", false);
		// Defaults to 1 when the extra is missing, which shows "高级会员" and sends product_id 1; only
		// 2 shows "视频会员".
		vipGrade = getIntent().getIntExtra("vipGrade", 1);
		differenceDay = getIntent().getIntExtra("differenceDay", 0);

		String product = vipGrade == 2 ? "视频会员" : "高级会员";
		String count;
		// For example, differenceDay 45 gives "升级补差价（剩余45天）", while differenceDay 0, vipNum 3 and
		// termPay false give "3个月".
		if (differenceDay > 0) {
			count = "升级补差价（剩余" + differenceDay + "天）";
		} else {
			count = vipNum + (termPay ? "个学期" : "个月");
		}
		((TextView) findViewById(R.id.txt_pay_product)).setText(product);
		((TextView) findViewById(R.id.txt_pay_count)).setText(count);
		((TextView) findViewById(R.id.txt_pay_total)).setText("￥" + new DecimalFormat("0.00").format(allPrice));
		findViewById(R.id.btn_pay_alipay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestPay();
			}
		});
	}

	private void requestPay() {
		try {
			JSONObject product = new JSONObject();
			product.put("product_id", vipGrade);
			product.put("product_num", vipNum);
			JSONObject json = new JSONObject();
			json.put("terminate_id", DeviceInfoUtil.getDeviceInfo().getMac());
			json.put("terminate_type", 1);
			json.put("products", new JSONArray().put(product));
			json.put("buyer_id", UserDataManager.getInstance().getUser().account_id);
			json.put("channel", "alipay");
			// An upgrade wins over a term order: differenceDay 10 with termPay true still sends
			// "upgrade".
			json.put("extra", differenceDay > 0 ? "upgrade" : (termPay ? "term" : ""));
			json.put("token", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			json.put("student_id", UserDataManager.getInstance().getStudentiterm().student_id);
			json.put("app_name", "hubaobei");

			// The JSON is URL-encoded, DES-encrypted to Base64 with the key PayTuitionActivity
			// holds, then URL-encoded again so the Base64 characters survive the form body;
			// parsePayJsonObject undoes these steps in reverse.
			String data = URLEncoder.encode(DES.encryptToBase64(
					URLEncoder.encode(json.toString(), "UTF-8"), PayTuitionActivity.DES_KEY), "UTF-8");
			String params = Util.buildPostParams(1, new String[]{"data"}, new Object[]{data});
			new HttpRequest(handler, Macro.payUrl, 10024).postRequest(params);
		} catch (Exception e) {
			Toast.makeText(this, "订单生成失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void parsePayJsonObject(JSONObject object) {
		// A missing "code" falls back to 1 and counts as a failure.
		if (object == null || object.optInt("code", 1) != Constants.JSON_CODE_SUCCESS) {
			Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			// The answer's target.data is Base64 DES text; it is decrypted, then URL-decoded, then
			// parsed. A missing target throws and ends in the catch below.
			String json = DES.decryptFromBase64(object.optJSONObject("target").optString("data"), PayTuitionActivity.DES_KEY);
			JSONObject payData = new JSONObject(URLDecoder.decode(json, "UTF-8"));
			final String orderInfo = payData.optString("order_info");
			// Alipay's pay call blocks, so it runs off the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = new PayTask(ActivityPayView.this).pay(orderInfo);
					// The result goes back through the handler, so parseAlipay shows its toast and
					// calls finish on the main thread.
					handler.sendMessage(handler.obtainMessage(10025, result));
				}
			}).start();
		} catch (Exception e) {
			Toast.makeText(this, "订单生成失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void parseAlipay(String result) {
		String resultStatus = new AliPayResult(result).getResultStatus();
		if (TextUtils.equals(resultStatus, "9000")) {
			// Whether the order is really paid is up to the server's own notice; the rights are
			// fetched again when the VIP screen shows.
			Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
			finish();
		} else if (TextUtils.equals(resultStatus, "8000")) {
			Toast.makeText(this, "支付结果确认中，请稍后在我的会员查看。", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
