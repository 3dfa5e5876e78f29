/*
 * Single-screen password reset by verification code. The get-code button sends the account to the
 * code endpoint. Once the server confirms, it starts a 60-second TimeCount that locks the button
 * and shows the seconds left. The next button checks the fields locally, then runs three steps in
 * strict order: requestValidate checks the code, parseValidatesonObject calls publishNotice only
 * on success, and parsePublishsonsObject finishes the activity once the new password is stored.
 * Each request reads the EditText contents at call time, so edits made while a request is in
 * flight go into the later request.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.MD5Utils;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;

import org.json.JSONObject;

public class ActivityForgetPwdActivity extends BasicAppCompatActivity {

	private ImageView mBtnBack;
	private Button mBtnPublish, mBtnNext;
	private EditText phoneNumber, validateCode, pswd, pswdAgent;
	/**
	 * Created in initView, started only from parsePublishsonObject, and cancelled in onDestroy.
	 */
	private TimeCount time; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		initView();
	}
	
	public void initView() {
		((TextView)findViewById(R.id.public_head_title)).setText("忘记密码");
		findViewById(R.id.public_head_in).setVisibility(View.GONE);
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnPublish = (Button) findViewById(R.id.get_validate);
		mBtnNext = (Button) findViewById(R.id.next);
		phoneNumber = (EditText) findViewById(R.id.text_edit_new);
		validateCode = (EditText) findViewById(R.id.text_edit_code);
		pswd = (EditText) findViewById(R.id.text_edit_new_psd);
		pswdAgent = (EditText) findViewById(R.id.text_edit_new_psd_agent);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		mBtnPublish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Only emptiness is checked before the request; no format check is made on the
				// account.
				if(phoneNumber.getText().toString().equals("")){
					Toast.makeText(ActivityForgetPwdActivity.this, R.string.account_null, Toast.LENGTH_SHORT).show();
				}else{
					requestValidateCode();
				}
			}
		});
		// A 60000 ms total with a 1000 ms tick: the button counts down in whole seconds for one
		// minute before it can be pressed again.
		time = new TimeCount(60000, 1000);
		
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String title = phoneNumber.getText().toString();
				String code = validateCode.getText().toString();
				String psw = pswd.getText().toString();
				String pswAgent = pswdAgent.getText().toString();

				// Checks stop at the first failing field, so one toast shows per press. Password
				// length must be 6 to 20 characters: 20 passes and 21 hits the too-long branch.
				if(title.equals("")){
					Toast.makeText(ActivityForgetPwdActivity.this, R.string.account_null, Toast.LENGTH_SHORT).show();
				}else if(code.equals("")){
					Toast.makeText(ActivityForgetPwdActivity.this, R.string.validatecode_null, Toast.LENGTH_SHORT).show();
				}else if ("".equals(psw)) {
				Toast.makeText(ActivityForgetPwdActivity.this, R.string.input_pwd,
						Toast.LENGTH_SHORT).show();
				} else if ("".equals(psw)) {
					Toast.makeText(ActivityForgetPwdActivity.this, R.string.input_pwd,
							Toast.LENGTH_SHORT).show();
				} else if ("".equals(pswAgent)) {
					Toast.makeText(ActivityForgetPwdActivity.this, R.string.hint_new_pwd_again,
							Toast.LENGTH_SHORT).show();
				} else if (psw != null && psw.length() < 6) {
					Toast.makeText(ActivityForgetPwdActivity.this, "新密码过短!",
							Toast.LENGTH_SHORT).show();
				} else if (psw != null && psw.length() > 20) {
					Toast.makeText(ActivityForgetPwdActivity.this, "新密码过长!",
							Toast.LENGTH_SHORT).show();
				} else {
					requestValidate();
				}				
			}
		});
	}
	
	public void requestValidateCode(){
		String title = phoneNumber.getText().toString();
		// The keys and values pair by index, so both arrays must keep the same length and order.
		// The result is appended to the URL as a query string.
		String[] key = { "account_no", "app_name"};
		Object[] value = { title, "hubaobei"};
		String params = Util.buildGetParams(2, key, value);
		MyAsyncHttpClient.get(this, Macro.getValidateCode + params,
				new MyJsonResponse() {
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						parsePublishsonObject(response);
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						// The server's "text" field is shown as it stands when present; otherwise
						// the generic network-error message is shown.
						String text = response.optString("text");
						if(TextUtils.isEmpty(text)){
							Toast.makeText(ActivityForgetPwdActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ActivityForgetPwdActivity.this, text, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
	
	public void parsePublishsonObject(JSONObject json) {
		if (json != null) {
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				Toast.makeText(this, R.string.get_validate_success,
						Toast.LENGTH_SHORT).show();
				// The timer starts only after the server confirms the code was sent, so a failed
				// request leaves the button clickable at once.
				time.start();
			} else {
				Toast.makeText(this, R.string.getcode_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			// Stops pending ticks so they do not update the button after the activity is gone.
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Inner (non-static) class so its callbacks can reach mBtnPublish of the enclosing activity.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			mBtnPublish.setText("获取验证码");
			mBtnPublish.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Clickability is cleared on each tick; onFinish is the only place that restores it.
			mBtnPublish.setClickable(false);
			// Integer division drops the fraction: 42700 ms left shows 42秒.
			mBtnPublish.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	public void requestValidate(){
		String title = phoneNumber.getText().toString();
		String code = validateCode.getText().toString();
		String[] key = { "account_no", "validate_code" };
		Object[] value = { title, code};
		String params = Util.buildGetParams(2, key, value);
		MyAsyncHttpClient.get(this, Macro.validatePwdcode + params,
				new MyJsonResponse() {
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						parseValidatesonObject(response);
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						// optInt without a default gives 0 when "code" is missing, which falls
						// into the verification-failed branch. Only -1 and -2 show the
						// network-error message.
						int code=response.optInt("code");
						if(code==-1||code==-2){
							Toast.makeText(ActivityForgetPwdActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(ActivityForgetPwdActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
	}
	

	public void parseValidatesonObject(JSONObject json) {
		if (json != null) {
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				// The password change is sent only after the server accepts the code, never at the
				// same time as that check.
				publishNotice();
			} else {
				Toast.makeText(this, R.string.validate_code_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void publishNotice() {
		String[] key = { "account_no", "new_password" };
		// The account and password are read from the fields again here, not from values captured
		// when the next button was pressed.
		Object[] value = { phoneNumber.getText().toString(), MD5Utils.compile(pswd.getText().toString()) };
		RequestParams params = Util.buildPostParams(key, value);
		MyAsyncHttpClient.post(this, Macro.modifypwdBycode, params,
				new MyJsonResponse() {

					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						parsePublishsonsObject(response);
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						Toast.makeText(ActivityForgetPwdActivity.this,
								R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				});
	}
	
	public void parsePublishsonsObject(JSONObject json) {
		if (json != null) {
			// A missing code reads as 1. A null reply shows nothing and keeps the screen open.
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				Toast.makeText(this, R.string.modify_pwd_success,
						Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
