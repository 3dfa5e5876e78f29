/*
 * Changes the logged-in user's password. initView sets the header through initLayout and wires the
 * confirm button to publishNotice. publishNotice validates the three fields, then posts the
 * account id, the app type, and the old and new passwords, each passed through MD5Utils.compile.
 * On a success reply the stored "password" config entry is removed and RESULT_OK is returned to
 * the caller before the screen closes.
 */
package com.norvonix.parent.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.MD5Utils;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

import org.json.JSONObject;

public class ActivityModifyPwdActivity extends BasicAppCompatActivity {

	private ImageView mBtnBack;
	private Button mBtnModify;
	private EditText oldpwd,newpwd,confirmpwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		initView();
	}

	public void initView() {
		super.initLayout(false, "修改密码", true, false, "确认");
		mBtnBack = (ImageView) findViewById(R.id.public_head_back);
		mBtnModify = (Button) findViewById(R.id.changepwd_btn_modify);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		mBtnModify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				publishNotice();
			}
		});
		oldpwd=(EditText) findViewById(R.id.text_edit_old);
		newpwd=(EditText) findViewById(R.id.text_edit_new);
		confirmpwd=(EditText) findViewById(R.id.text_edit_renew);
	}

	public void publishNotice() {
		// The user is read before any field check, so UserDataManager must hold a user whenever
		// the confirm button is pressed.
		Long accountid=UserDataManager.getInstance().getUser().account_id;
		String oldp=oldpwd.getText().toString();
		String newp=newpwd.getText().toString();
		String confirmp=confirmpwd.getText().toString();
		// Checks stop at the first failure. The accepted new-password length is 6 to 20
		// characters: 5 is too short and 21 is too long. The old password has no length rule.
		if(oldp.equals("")){
			Toast.makeText(ActivityModifyPwdActivity.this, R.string.pwd_null, Toast.LENGTH_SHORT).show();
		}else if(newp.equals("")){
			Toast.makeText(ActivityModifyPwdActivity.this, R.string.pwd_null, Toast.LENGTH_SHORT).show();
		}else if(confirmp.equals("")){
			Toast.makeText(ActivityModifyPwdActivity.this, R.string.pwd_null, Toast.LENGTH_SHORT).show();
		}else if(!newp.equals(confirmp)){
			Toast.makeText(ActivityModifyPwdActivity.this, R.string.pwd_not_equal_n, Toast.LENGTH_SHORT).show();
		}else if(newp.length()<6){
			Toast.makeText(ActivityModifyPwdActivity.this, "新密码过短！", Toast.LENGTH_SHORT).show();
		}else if(newp.length()>20){
			Toast.makeText(ActivityModifyPwdActivity.this, "新密码过长！", Toast.LENGTH_SHORT).show();
		}else{
			// Keys and values pair by index, so their order must match.
			String[] key = { "account_id","old_password","new_password","app_type"};
			Object[] value = {accountid, MD5Utils.compile(oldp),MD5Utils.compile(newp),UserDataManager.getInstance().getAppType() };
			RequestParams params = Util.buildPostParams(key, value);
			MyAsyncHttpClient.post(this, Macro.chPasswordUrl, params,
					new MyJsonResponse() {
						@Override
						public void onMyFailure(JSONObject response) {
							super.onMyFailure(response);
							// Code 14 gets the message asking the user to check the old password.
							// Any other code, or a null response, gets the network message.
							if(null != response && response.optInt("code") == 14) {
								Toast.makeText(getApplicationContext(),"修改密码失败，请检查原密码是否输入正确", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(),"密码修改失败,请检查网络", Toast.LENGTH_SHORT).show();
							}
						}
	
						@Override
						public void onMySuccess(JSONObject response) {
							super.onMySuccess(response);
							// parsePublishsonObject shows its own toast for both outcomes, so this
							// branch adds none.
							boolean is_success= parsePublishsonObject(response);
							if (is_success) {
								// The saved "password" entry is dropped after the change.
								// RESULT_OK is set only here, so a caller sees it only after a
								// confirmed change.
								ShareUtil.getInstance().deleteConfig("password");
								ActivityModifyPwdActivity.this.setResult(RESULT_OK);
								finish();
							}
						}
					});
		}
	}

	public boolean parsePublishsonObject(JSONObject json) {
		boolean isSuccess = false;
		if (json != null) {
			// A missing code reads as 1; a null reply returns false without a toast.
			int code = json.optInt("code", 1);
			if (code == Constants.JSON_CODE_SUCCESS) {
				Toast.makeText(this, R.string.modify_pwd_success,
						Toast.LENGTH_SHORT).show();
				isSuccess =true;
			} else {
				Toast.makeText(this, R.string.modify_pwd_error,
						Toast.LENGTH_SHORT).show();
			}
		}
		return isSuccess;
	}

}
