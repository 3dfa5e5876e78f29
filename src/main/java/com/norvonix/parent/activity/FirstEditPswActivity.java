/*
 * Lets the user set a new password once a code sent by the server for the account is confirmed.
 * The "get code" button calls requestValidateCode with the account from the launching intent, and
 * on success parsePublishsonObject reports where the code went and starts a 60-second TimeCount
 * that keeps that button disabled. The "next" button checks the code field and both password
 * fields locally, then requestValidate checks the code with the server. Only a success code leads
 * to editpsw and publishNotice, which posts the new password; parseEditPsw then saves it and opens
 * MainActivity.
 */
package com.norvonix.parent.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.norvonix.parent.common.util.ImeiUtil;
import com.norvonix.parent.common.util.MD5Utils;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.manager.UserDataManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class FirstEditPswActivity extends BasicAppCompatActivity {

    /**
     * Account number from the intent's "account" extra, sent as account_no in every request and
     * compared with first_account_no.
     */
    private String mAccount;
    private long mAccount_id;
    private long mStudent_id = 0;
    private int mType;

    private ImageView mBtnBack;
    private Button mBtnPublish;
    private Button mBtnNext;

    private EditText text_edit_new;
    private EditText text_edit_renew;

    private TextView validateCode;


    /**
     * Set only from a successful code response; stays null until then.
     */
    private String mFirstAccount;

    /**
     * Built in initView, started only after the server reports a code was sent, and cancelled in
     * onDestroy.
     */
    private TimeCount time;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_firsteditpsw);

        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // A missing extra leaves the fallback values: id 0, type -1 and a null account.
        if (intent != null) {
            mAccount_id = intent.getLongExtra("id", 0);
            mAccount = intent.getStringExtra("account");
            mType = intent.getIntExtra("type", -1);
        }
    }


    private void parseEditPsw(JSONObject result, String paw) {
        if (result == null) {
            return;
        }
        // A missing "code" falls back to 1, which is then compared with
        // Constants.JSON_CODE_SUCCESS like any other value.
        int code = result.optInt("code", 1);

        if (code == Constants.JSON_CODE_SUCCESS) {
            saveAccountPassword(paw);
            Intent intent = new Intent();
            intent.setClass(FirstEditPswActivity.this, MainActivity.class);
            // RESULT_OK is set before finish() so the activity that started this one receives it;
            // SINGLE_TOP reuses MainActivity if it is already on top.
            this.setResult(Activity.RESULT_OK);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);

            finish();

        } else {
            Toast.makeText(this, R.string.net_error, Toast.LENGTH_SHORT).show();
            // Re-enabling lets the user submit again after the server rejects the change.
            mBtnNext.setEnabled(true);
        }
    }

    private void editpsw() {
        // Reads the confirmation field; the click handler has already required it to equal the
        // first field.
        final String paw = text_edit_renew.getText().toString().trim();
        publishNotice(paw);
    }

    /**
     * The raw password goes through setPassword, and whatever that leaves in user.password is what
     * gets saved under "password", next to the account number.
     */
    private void saveAccountPassword(String paw) {
        UserDataManager.getInstance().getUser().setPassword(paw);
        ShareUtil.getInstance().saveString("account_no", UserDataManager.getInstance().getUser().account_no);
        String MD5paw = UserDataManager.getInstance().getUser().password;
        ShareUtil.getInstance().saveString("password", MD5paw);
    }

    public void publishNotice(final String pwd) {
        // Only the MD5Utils.compile output is sent; the raw pwd is kept for saveAccountPassword
        // once the server accepts the change.
        String[] key = {"account_no", "new_password",};
        Object[] value = {mAccount, MD5Utils.compile(pwd)};
        RequestParams params = Util.buildPostParams(key, value);

        MyAsyncHttpClient.post(this, Macro.modifypwdBycode, params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                parseEditPsw(response, pwd);
            }

            @Override
            public void onMyFailure(JSONObject throwable) {
                super.onMyFailure(throwable);
                Toast.makeText(getApplicationContext(), "密码修改失败请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }


    public void initView() {

        ((TextView) findViewById(R.id.public_head_title)).setText("修改密码");
        // Hides the header's extra control, leaving only the back arrow and the title.
        findViewById(R.id.public_head_in).setVisibility(View.GONE);

        mBtnBack = (ImageView) findViewById(R.id.public_head_back);
        mBtnPublish = (Button) findViewById(R.id.get_validate);
        mBtnNext = (Button) findViewById(R.id.next);

        text_edit_new = (EditText) findViewById(R.id.text_edit_new);
        text_edit_renew = (EditText) findViewById(R.id.text_edit_renew);

        validateCode = (TextView) findViewById(R.id.text_edit_code);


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
                // Disabled at once so repeat taps send no more requests; a failure or error code
                // re-enables it, and on success the timer keeps it disabled.
                mBtnPublish.setEnabled(false);
            }
        });
        // 60000 ms total with a 1000 ms tick, so the label counts down by whole seconds, e.g.
        // 59400 ms left shows "59秒" through integer division.
        time = new TimeCount(60000, 1000);

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that the code is present; its value is checked by the server in
                // requestValidate.
                if (validateCode.getText().toString().equals("")) {
                    Toast.makeText(FirstEditPswActivity.this, R.string.validatecode_null, Toast.LENGTH_SHORT).show();
                } else {

                    // Trimmed, so input of only spaces counts as empty, and spaces at either end
                    // are neither compared nor sent.
                    String firstpwd = text_edit_new.getText().toString().trim();
                    String secondpwd = text_edit_renew.getText().toString().trim();
                    if (firstpwd.length() == 0 || secondpwd.length() == 0) {
                        Toast.makeText(FirstEditPswActivity.this, R.string.input_pwd, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (!secondpwd.equals(firstpwd)) {
                        Toast.makeText(FirstEditPswActivity.this, R.string.pwd_not_equal_n, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Accepted length is 6 to 20 after trimming: "abc12" (5) is rejected, "abc123"
                    // (6) passes.
                    if (secondpwd.length() < 6) {
                        Toast.makeText(FirstEditPswActivity.this, "新密码过短!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (secondpwd.length() > 20) {
                        Toast.makeText(FirstEditPswActivity.this, "新密码过长!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    requestValidate();
                    // Stays disabled until parseValidatesonObject or a failure callback re-enables
                    // it.
                    mBtnNext.setEnabled(false);
                }
            }
        });

    }


    public void requestValidateCode() {

        String params;
        // App type 3 adds the current student's id; the count passed to buildGetParams matches the
        // key array length in each branch (3 or 2).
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
                // A transport failure re-enables both buttons so the user can request a code
                // again.
                mBtnPublish.setEnabled(true);
                mBtnNext.setEnabled(true);

                Toast.makeText(getApplicationContext(), R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 解析学生ID
     * @param result
     * @return
     */
    private long parseStudentId(JSONObject result) {
        // Returns 0 for a null response, a non-success code or an empty target array; otherwise
        // the first element's student_id, which optLong also turns into 0 when absent.
        if (result == null) {
            return 0;
        }

        int code = result.optInt("code", 1);

        if (code == Constants.JSON_CODE_SUCCESS) {
            JSONArray ar = result.optJSONArray("target");
            if (ar != null && ar.length() != 0) {
                JSONObject obj = ar.optJSONObject(0);
                return obj.optLong("student_id");
            }
        }

        return 0;
    }

    public void parsePublishsonObject(JSONObject result) {
        if (result == null) {
            return;
        }

        int code = result.optInt("code", 1);

        if (code == Constants.JSON_CODE_SUCCESS) {
            // Here target is an object, whereas parseStudentId reads it as an array.
            JSONObject obj = result.optJSONObject("target");
            if (obj != null) {
                // optString yields an empty string when the key is absent, which is why the check
                // below also tests length.
                mFirstAccount = obj.optString("first_account_no");
            }

            // An empty value or one equal to our own account names our own number; a different
            // account names the first guardian instead.
            if (mFirstAccount != null && mFirstAccount.length() != 0) {
                if (mFirstAccount.equals(mAccount)) {
                    Toast.makeText(this, "验证码已发至号码" + mAccount + ",请注意查收", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "验证码已发至第一监护人("+mFirstAccount+"),请注意查收", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "验证码已发至号码" + mAccount + ",请注意查收", Toast.LENGTH_LONG).show();
            }

            // The countdown starts only after the server confirms a code was sent.
            time.start();
        } else {
            Toast.makeText(this, R.string.getcode_error, Toast.LENGTH_SHORT).show();
            mBtnPublish.setEnabled(true);
        }
    }

    public void requestValidate() {

        // The local named String holds the entered code; Java still resolves String[] below as the
        // type.
        String String = validateCode.getText().toString();
        String params;
        if (UserDataManager.getInstance().getAppType() == 3) {
            String[] key = {"account_no", "validate_code", "student_id", "device_code", };
            // The device serial is sent with the code, and app type 3 also sends the current
            // student's id.
            Object[] value = {mAccount, String, UserDataManager.getInstance().getStudentiterm().student_id, ImeiUtil.getSerial()};
            params = Util.buildGetParams(4, key, value);
        } else {
            String[] key = {"account_no", "validate_code", "device_code", };
            Object[] value = {mAccount, String, ImeiUtil.getSerial()};
            params = Util.buildGetParams(3, key, value);
        }

        MyAsyncHttpClient.get(getApplicationContext(), Macro.validateNewPwdcode + params, new MyJsonResponse() {
            @Override
            public void onMySuccess(JSONObject response) {
                super.onMySuccess(response);
                // The new password is posted only when the server accepts the code, so a wrong
                // code never reaches publishNotice.
                if (parseValidatesonObject(response)) {
                    editpsw();
                }
            }

            @Override
            public void onMyFailure(JSONObject throwable) {
                super.onMyFailure(throwable);
                mBtnPublish.setEnabled(true);
                mBtnNext.setEnabled(true);

                // Every transport failure shows the wrong-code message ("验证码有误"), whatever its
                // cause.
                Toast.makeText(getApplicationContext(), "验证码有误", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Re-enables the next button first, so each response leaves it clickable; returns true only
     * for a success code, and a null response shows a toast and returns false.
     */
    public boolean parseValidatesonObject(JSONObject result) {

        boolean sussed = false;
        mBtnNext.setEnabled(true);
        if (result == null) {
            Toast.makeText(this, "未接收到验证信息!", Toast.LENGTH_SHORT).show();
        } else {
            int code = result.optInt("code", 1);
            if (code == Constants.JSON_CODE_SUCCESS) {
                sussed = true;
            } else {
                Toast.makeText(this, R.string.validate_code_error, Toast.LENGTH_SHORT).show();
            }
        }
        return sussed;
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            // Cancelling stops pending ticks from updating mBtnPublish after the activity is
            // destroyed.
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * An inner class, so its callbacks change the enclosing activity's button: each tick disables
     * it and shows the seconds left, and onFinish restores the label and enables it.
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
