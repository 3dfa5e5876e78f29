/*
 * Drives the login screen. It fills the fields from stored credentials, checks the input, then
 * runs a chain of presenter steps that report back through onSuccess by step name. "login"
 * triggers the IM login, and "loginIM" triggers push setup and the nickname update. "setNickInfo"
 * ends the chain, either with a password-change dialog or by opening MainActivity. Each later step
 * reads the account info from preferences, so the presenter's login must have saved it first. Any
 * failure hides the loading indicator and stops the chain.
 */
package com.norvonix.parent.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;

import com.dd.CircularProgressButton;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.R;
import com.norvonix.parent.common.util.ShareUtil;
import com.norvonix.parent.commutils.ShareprefrenceUtil;
import com.norvonix.parent.commutils.StringUtils;
import com.norvonix.parent.event.RefreshEvent;
import com.norvonix.parent.mvp.basemvp.BaseMvpActivity;
import com.norvonix.parent.mvp.entity.AccountInfo;
import com.norvonix.parent.mvp.presenter.IPresenter;
import com.norvonix.parent.mvp.presenter.LoginIPresenter;
import com.norvonix.parent.mvp.view.LoginIView;
import com.norvonix.parent.simpleannotion.annotion.Click;
import com.norvonix.parent.simpleannotion.annotion.EActivity;
import com.norvonix.parent.simpleannotion.annotion.ViewById;
import com.norvonix.parent.view.SimpleToolBar;
import com.norvonix.parent.view.dialog.CommonDialog;
import com.tencent.TIMManager;
import com.tencent.TIMOfflinePushSettings;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseMvpActivity implements LoginIView {
    private static final String TAG = LoginActivity.class.getSimpleName();
    private String userName, userPwd;
    private LoginIPresenter mLoginIPresenter;
    private AccountInfo accountInfo;
    @ViewById
    private ImageView login_add, login_iv;
    @ViewById
    private EditText login_username, login_pwd;
    @ViewById
    private View login_view;
    private CircularProgressButton login_progress;
    /**
     * Both are 200 ms alpha animations created in initAnimation and played on login_iv.
     */
    private AlphaAnimation mShowAction, mHiddenAction;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The IM SDK is set up here, before the user can tap login, because the chain later calls
        // loginIM.
        initIM();
        initAnimation();
        initData();
    }

    private void initAnimation() {
        mShowAction = new AlphaAnimation(0, 1);
        mShowAction.setDuration(200);
        mHiddenAction = new AlphaAnimation(0, 1);
        mHiddenAction.setDuration(200);
    }

    private void initData() {
        //读取本地保存的账号信息
        accountInfo = (AccountInfo) ShareprefrenceUtil.getObject(this, "accountinfo");
        // The fields are filled from ShareUtil, while isNeedChangePwd reads the password through
        // ShareprefrenceUtil.
        userName = ShareUtil.getInstance().getString("account_no");
        userPwd = ShareUtil.getInstance().getString("password");
        login_username.setText(userName);
        login_pwd.setText(userPwd);

    }

    // 初始化tencent im
    private void initIM() {
        // The SDK is given the application context, not this activity.
        TIMManager.getInstance().init(BbcApplication.context);

        //初始化刷新事件监听器
        RefreshEvent.getInstance();

        // Friendship and group info are not kept in local IM storage.
        TIMManager.getInstance().enableFriendshipStorage(false);
        TIMManager.getInstance().enableGroupInfoStorage(false);
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        // A null sound is passed for one-to-one message reminders in offline push.
        settings.setC2cMsgRemindSound(null);
        TIMManager.getInstance().configOfflinePushSettings(settings);

    }


    private void startShowAnimotion() {
        login_iv.setVisibility(View.VISIBLE);
        login_iv.startAnimation(mShowAction);
    }

    private void HideAnimotion() {
        login_iv.setVisibility(View.GONE);
        login_iv.startAnimation(mHiddenAction);
    }

    @Override
    protected IPresenter createPresenter() {
        // The presenter is kept in a field so that login and onSuccess can call its steps
        // directly.
        mLoginIPresenter = new LoginIPresenter();
        return mLoginIPresenter;
    }

    @Click
    private void login() {
        userName = login_username.getText().toString();
        userPwd = login_pwd.getText().toString();
        // If either field is empty, for example name "abc" with no password, the warning is shown
        // and no request is made.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(userPwd)) {
            showMessage(getResources().getString(R.string.login_msg_warn_one));
            return;
        }
        // The loading indicator stays up until onFailure or the final "setNickInfo" step hides it.
        showLoading("正在登陆");
        mLoginIPresenter.login(userName, userPwd);
    }


    @Click
    private void forget_passwd() {
        Intent intent = new Intent();
        // Action 2 marks the forgot-password entry; the dialog path sends action 1.
        intent.putExtra("action", 2);
        intent.setClass(this, ResetPosswordActivity.class);
        intent.putExtra("username",userName);
        startActivity(intent,true);
    }

    @Override
    public void setToolBar(SimpleToolBar toolBar, String title, boolean needBackButton) {

    }

    @Override
    public void close() {

    }

    /**
     * Returns true when the stored password equals the tail of the account number. Types 1 and 2
     * compare the last 8 characters and type 3 the last 6; any other type gives false. For
     * example, account "AB1234567890" of type 1 with password "34567890" gives true. The type must
     * parse as an integer, and the account must be at least as long as the tail, or parseInt or
     * substring throws.
     */
    private boolean isNeedChangePwd() {
        AccountInfo accountInfo = (AccountInfo) ShareprefrenceUtil.getObject(this, "accountinfo");
        String accountNo = accountInfo.getAccount_no();

        String password = ShareprefrenceUtil.getString(this, "password");
        boolean isNeedChange = false;
        switch (Integer.parseInt(accountInfo.getAccount_type())) {
            case 1:
            case 2:
                isNeedChange = accountNo.substring(accountNo.length() - 8).equals(password);
                break;
            case 3:
                isNeedChange = accountNo.substring(accountNo.length() - 6).equals(password);
                break;

        }
        return isNeedChange;
    }

    @Override
    public void onSuccess(String type) {

        // Read again on every step. Both "login" and "loginIM" dereference it, so the account info
        // must be saved before they report success.
        AccountInfo info = (AccountInfo) ShareprefrenceUtil.getObject(this, "accountinfo");
        switch (type) {

            case "login":
                //登录到im
                mLoginIPresenter.loginIM(String.valueOf(info.getIm_id()), info.getIm_user_sign());
                break;
            case "loginIM":
                //初始化小米华为推送
                mLoginIPresenter.initMIAndHwPush();
                //设置im的昵称
                mLoginIPresenter.setNickInfo(info.getName(), info.getPicture_url());
                break;
            case "setNickInfo":
                // The loading indicator is hidden before either the dialog or the next screen
                // appears.
                hideLoading();
                if (isNeedChangePwd()) {
                    showDailogWarn();
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                }
                break;

        }
    }



    @Override
    public void onFailure(String errormsg) {
        // Because each next step is started only from onSuccess, a failure at any step ends the
        // chain here.
        hideLoading();
        showMessage(errormsg);
    }

    private void showDailogWarn() {
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitle(getResources().getString(R.string.login_msg_dialog_reset_title))
                .setMessage(getResources().getString(R.string.login_msg_dialog_reset_msg))
                .setPositive(getResources().getString(R.string.dialog_btn_confirm))
                .setNegtive(getResources().getString(R.string.dialog_btn_cancle))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent intent_reset = new Intent();
                        // Action 1 marks the forced reset that follows a login still using the
                        // default password.
                        intent_reset.putExtra("action", 1);
                        intent_reset.setClass(LoginActivity.this, ResetPosswordActivity.class);
                        startActivity(intent_reset);
                        // The dialog is dismissed after the reset screen is started; on cancel the
                        // user stays on the login screen.
                        commonDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        commonDialog.dismiss();
                    }
                });
        commonDialog.show();

    }
}
