/*
 * Confirms the current device for the logged-in user by checking a code sent by the server. The
 * account comes from UserDataManager's current user rather than the intent. "Get code" requests a
 * code and, on success, starts a 60-second TimeCount that keeps the button disabled. "Confirm"
 * sends the code with the device serial, and a success code leads to login, which saves the stored
 * credentials and opens MainActivity. mProgress is hidden on failures and before the activity
 * finishes.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.Constants;
import com.norvonix.parent.R;
import com.norvonix.parent.common.network.MyAsyncHttpClient;
import com.norvonix.parent.common.network.MyJsonResponse;
import com.norvonix.parent.common.util.ImeiUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.User;

import org.json.JSONObject;

public class GetVerificationCodeActivity extends BasicAppCompatActivity {

    private String mAccount;
    private long mAccount_id;
    private long mStudent_id = 0;
    private int mType;
    private int appType;
    /**
     * Current user read once in initData; its account number and password are what login saves.
     */
    private User user;
    Context mApplication;

    private ProgressBar mProgress;
    private ImageView mBtnBack;
    private Button mBtnPublish;
    private Button mBtnNext;
    private TextView validateCode;
    private TextView tips;

    private String mFirstAccount;
    private TimeCount time;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_getverification);
        mApplication = BbcApplication.context;
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    private void initData() {
        // A user must already be logged in; the fields below are read straight from the returned
        // object.
        user = UserDataManager.getInstance().getUser();

        mAccount_id = user.account_id;
        mAccount = user.account_no;
        mType = user.account_type;
    }

    public void initView() {
        ((TextView) findViewById(R.id.public_head_title)).setText("身份验证");
        mProgress = (ProgressBar) findViewById(R.id.getVerification_progress);

        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnPublish = (Button) findViewById(R.id.get_validate);
        mBtnNext = (Button) findViewById(R.id.next);
        validateCode = (TextView) findViewById(R.id.text_edit_code);
        tips = (TextView) findViewById(R.id.getverification_tips);
        mBtnNext.setText("确定");
        // The tip text says the code stays valid for 30 minutes and that a device, once confirmed,
        // needs no more checks.
        tips.setText("为保证您的账号安全，当前设备需进行身份验证，通过后下次无需验证。验证码30分钟内有效。");

        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestValidateCode();
                // Disabled at once to block repeat requests; a failure or error code re-enables
                // it, and on success TimeCount keeps it disabled.
                mBtnPublish.setEnabled(false);
            }
        });
        // 60000 ms total with a 1000 ms tick, so the label counts down by whole seconds, e.g.
        // 59400 ms left shows "59秒".
        time = new TimeCount(60000, 1000);

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only checks that the code is present; the server decides whether it is valid.
                if (validateCode.getText().toString().equals("")) {
                    Toast.makeText(GetVerificationCodeActivity.this, R.string.validatecode_null, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    requestValidate();
                    mBtnNext.setEnabled(false);
                }
            }
        });

        ((TextView) findViewById(R.id.public_head_in)).setVisibility(View.GONE);

    }

    public void requestValidateCode() {
        String params;
        // App type 3 adds the current student's id, and the count passed to buildGetParams matches
        // each key array (3 or 2).
        if (UserDataManager.getInstance().getAppType() == 3) {
            String[] key = {"account_no", "student_id", "app_name", };
            Object[] value = {mAccount, UserDataManager.getInstance().getStudentiterm().student_id, "hubaobei"};
            params = Util.buildGetParams(3, key, value);
        } else {
            String[] key = {"account_no", "app_name",};
            Object[] value = {mAccount, "hubaobei"};
            params = Util.buildGetParams(2, key, value);
        }
        MyAsyncHttpClient.get(this, Macro.getNewValidateCode + params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                parsePublishsonObject(response);
            }

            @Override
            public void onMyFailure(JSONObject throwable) {
                super.onMyFailure(throwable);
                // A failure re-enables both buttons and hides the progress bar.
                mBtnPublish.setEnabled(true);
                mBtnNext.setEnabled(true);
                dismissObtaining();
                Toast.makeText(GetVerificationCodeActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void parsePublishsonObject(JSONObject result) {
        if (result == null) {
            return;
        }
        int code = result.optInt("code", 1);
        if (code == Constants.JSON_CODE_SUCCESS) {
            JSONObject obj = result.optJSONObject("target");
            if (obj != null) {
                // The null fallback means an absent key leaves null, and the toast then names our
                // own number; if target is missing, the value from an earlier response stays.
                mFirstAccount = obj.optString("first_account_no", null);
            }
            if (mFirstAccount != null) {
                if (mFirstAccount.equals(mAccount)) {
                    Toast.makeText(this, "验证码已发至号码" + mAccount + ",请注意查收", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "验证码已发至第一监护人(" + mFirstAccount + "),请注意查收", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "验证码已发至号码" + mAccount + ",请注意查收", Toast.LENGTH_LONG).show();
            }

            // The countdown starts only once the server confirms the code was sent.
            time.start();
        } else {
            Toast.makeText(this, R.string.getcode_error, Toast.LENGTH_SHORT).show();
            mBtnPublish.setEnabled(true);
        }
    }

    public void requestValidate() {

        String params;
        if (UserDataManager.getInstance().getAppType() == 3) {
            String String = validateCode.getText().toString();
            String[] key = {"account_no", "validate_code", "student_id", "device_code", };
            // The device serial is sent with the code; app type 3 also sends the current student's
            // id.
            Object[] value = {mAccount, String, UserDataManager.getInstance().getStudentiterm().student_id, ImeiUtil.getSerial()};
            params = Util.buildGetParams(4, key, value);
        } else {
            String String = validateCode.getText().toString();
            String[] key = {"account_no", "validate_code", "device_code", };
            Object[] value = {mAccount, String, ImeiUtil.getSerial()};
            params = Util.buildGetParams(3, key, value);
        }
        MyAsyncHttpClient.get(this, Macro.validateNewPwdcode + params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                parseValidatesonObject(response);
            }

            @Override
            public void onMyFailure(JSONObject throwable) {
                super.onMyFailure(throwable);
                mBtnPublish.setEnabled(true);
                mBtnNext.setEnabled(true);
                dismissObtaining();
                // Codes -1 and -2 in the failure object show the network-error text; any other
                // code, including an absent one read as 0, shows "验证失败".
                int code = throwable.optInt("code");
                if ((code == -1) || (code == -2)) {
                    Toast.makeText(GetVerificationCodeActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(GetVerificationCodeActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Re-enables the confirm button on every path; only a success code goes on to login, and a
     * null response returns with no message.
     */
    public void parseValidatesonObject(JSONObject result) {
        mBtnNext.setEnabled(true);

        if (result == null) {
            return;
        }

        int code = result.optInt("code", 1);

        if (code == Constants.JSON_CODE_SUCCESS) {
            Toast.makeText(getApplication(), "绑定设备成功", Toast.LENGTH_SHORT).show();
            login();
        } else {
            Toast.makeText(this, R.string.validate_code_error, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Saves the credentials first, then opens MainActivity (SINGLE_TOP reuses it if on top), sets
     * RESULT_OK for the caller, hides the progress bar and finishes.
     */
    private void login() {
        saveAccountPassword();

        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        setResult(Activity.RESULT_OK);
        startActivity(intent);
        dismissObtaining();
        finish();
    }

    /**
     * Saves the account number and the user object's password exactly as held, without changing
     * them.
     */
    private void saveAccountPassword() {
        ShareUtil.getInstance().saveString("account_no", UserDataManager.getInstance().getUser().account_no);
        ShareUtil.getInstance().saveString("password", UserDataManager.getInstance().getUser().password);
    }

    private void dismissObtaining() {
        mProgress.setVisibility(View.GONE);
    }

    private void showObtaining() {
        mProgress.setVisibility(View.VISIBLE);
    }

    /**
     * An inner class, so its callbacks drive the enclosing activity's button: each tick disables
     * it and shows the whole seconds left, and onFinish restores the label and enables it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            mBtnPublish.setText("获取验证码");
            mBtnPublish.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mBtnPublish.setEnabled(false);
            mBtnPublish.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
