/*
 * Second step of a password reset. It shows the account passed in the "account" intent extra,
 * checks the two typed passwords, and posts the new one. initView wires the back button to finish
 * and the modify button to a chain of checks; only the last branch of that chain calls
 * publishNotice. The async callback of publishNotice hands the server reply to
 * parsePublishsonObject. The screen closes itself only when that reply carries the success code.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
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

public class ActivityForgetPwd2Activity extends BasicAppCompatActivity {

	private ImageView mBtnBack;
	private Button mBtnPublish;
	private TextView textaccount;
	private EditText newpwd,renewpwd;
	/**
	 * Read in onCreate before initView runs, so both the label and the later request use the same
	 * value.
	 */
	private String accountNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd2);
		accountNo = getIntent().getStringExtra("account");
		initView();
	}

	public void initView() {
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnPublish = (Button) findViewById(R.id.changepwd_btn_modify);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		textaccount = (TextView) findViewById(R.id.text_accountno);
		textaccount.setText(accountNo);
		newpwd = (EditText) findViewById(R.id.text_edit_new);
		renewpwd = (EditText) findViewById(R.id.text_edit_renew);
		mBtnPublish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				String firstpwd = newpwd.getText().toString();
				String secondpwd = renewpwd.getText().toString();
				// Checks run in order and stop at the first failure, so only one toast shows.
				// Length is tested on the confirmed copy after the match test. Accepted lengths
				// are 6 through 19: because of >=, 20 characters hits the too-long branch.
				if(firstpwd.equals("")){
					Toast.makeText(ActivityForgetPwd2Activity.this,R.string.input_pwd, Toast.LENGTH_SHORT).show();
				}
				else if(secondpwd.equals("")){
					Toast.makeText(ActivityForgetPwd2Activity.this, R.string.input_pwd, Toast.LENGTH_SHORT).show();
				}else if(!secondpwd.equals(firstpwd)){
					Toast.makeText(ActivityForgetPwd2Activity.this, R.string.pwd_not_equal_n, Toast.LENGTH_SHORT).show();
				}else if(secondpwd.length()<6 ){
					Toast.makeText(ActivityForgetPwd2Activity.this, "新密码过短!", Toast.LENGTH_SHORT).show();
				}else if(secondpwd.length()>=20){
					Toast.makeText(ActivityForgetPwd2Activity.this, "新密码过长!", Toast.LENGTH_SHORT).show();
				}else{
					publishNotice(firstpwd);
				}
			}
		});

	}

	public void publishNotice(String pwd) {
		String[] key = { "account_no", "new_password" };
		// The password goes out as the result of MD5Utils.compile, paired by index with its key;
		// the account is the one taken from the intent.
		Object[] value = { accountNo, MD5Utils.compile(pwd) };
		RequestParams params = Util.buildPostParams(key, value);
		MyAsyncHttpClient.post(this, Macro.modifypwdBycode, params,
				new MyJsonResponse() {

					@Override
					public void onMySuccess(JSONObject response) {
						super.onMySuccess(response);
						parsePublishsonObject(response);
					}

					@Override
					public void onMyFailure(JSONObject response) {
						super.onMyFailure(response);
						// Every failure gets the same generic network-error toast, and the screen
						// stays open so the user can try again.
						Toast.makeText(ActivityForgetPwd2Activity.this,
								R.string.net_error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void parsePublishsonObject(JSONObject json) {
		if (json != null) {
			// A reply without "code" reads as 1, so it passes only if Constants.JSON_CODE_SUCCESS
			// is 1. A null reply shows nothing and leaves the screen open.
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
