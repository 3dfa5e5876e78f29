/*
 * Connects the login screen to LoginIModel. Each action forwards its model callback to the view,
 * so the view tells results apart by success code: "login", "loginIM" or "setNickInfo". onMvpStart
 * must run after the view is attached and before any action, because it casts the attached view
 * and creates the model. Until then both fields are null, and login, loginIM or setNickInfo would
 * throw NullPointerException. initMIAndHwPush is separate from the login flow and registers vendor
 * push services according to the device brand.
 */
package com.norvonix.parent.mvp.presenter;

import android.os.Bundle;
import android.util.Log;

import com.huawei.android.pushagent.PushManager;
import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.common.offline_push.MessageEvent;
import com.norvonix.parent.common.offline_push.PushUtil;
import com.norvonix.parent.commutils.AppUtils;
import com.norvonix.parent.mvp.model.IModelCallBack;
import com.norvonix.parent.mvp.model.LoginIModel;
import com.norvonix.parent.mvp.view.LoginIView;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 关于应用登录模块的业务实现。
 */

public class LoginIPresenter extends BasePresenter{

    private LoginIView loginIView;
    private LoginIModel loginIModel;

    public LoginIPresenter() {
        super();
    }

    @Override
    public void onMvpStart() {
        // Reads the view once and keeps it in a plain field; if no view is attached yet, the cast
        // yields null and later callbacks fail when they reach loginIView.
        loginIView = (LoginIView) getView();
        loginIModel = new LoginIModel();
    }

    @Override
    public void onMvpResume() {
    }


    @Override
    public void onMvpPause() {

    }

    @Override
    public void onMvpStop() {

    }

    @Override
    public void onMvpSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onMvpDestroy() {

    }


    public void login(String userName, String pwd){
        // Success codes and failure messages pass to the view unchanged, so the text shown comes
        // from LoginIModel's error mapping.
        loginIModel.login(userName, pwd, new IModelCallBack() {
            @Override
            public void onSuccess(String sucessCode) {
                loginIView.onSuccess(sucessCode);
            }

            @Override
            public void onFailure(String failureMsg) {
                loginIView.onFailure(failureMsg);
            }
        });
    }

    public void loginIM(String imId,String imSign){
        loginIModel.loginIM(imId, imSign, new IModelCallBack() {
            @Override
            public void onSuccess(String sucessCode) {
                loginIView.onSuccess(sucessCode);
            }

            @Override
            public void onFailure(String failureMsg) {
                loginIView.onFailure(failureMsg);
            }
        });

    }


    public void initMIAndHwPush() {
        //初始化离线推送工具与消息事件
        PushUtil.getInstance();
        MessageEvent.getInstance();
        String deviceMan = AppUtils.getDeviceBrand();

        // Brand matching is exact and case-sensitive. Xiaomi devices register only when
        // AppUtils.isInitMIPush allows it, Huawei devices request a push token, and any other
        // brand registers nothing.
        if(deviceMan.equals("Xiaomi")) {//小米手机注册推送
            if(AppUtils.isInitMIPush(BbcApplication.context)) {
                MiPushClient.registerPush(BbcApplication.context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            }
        }else if(deviceMan.equals("Huawei")) {//华为手机申请推送token
            PushManager.requestToken(BbcApplication.context);
        }


    }

    /**
     * 设置用户昵称与头像
     */
    public void setNickInfo(String userName,String faceUrl){
        loginIModel.setNickInfo(userName, faceUrl, new IModelCallBack() {
            @Override
            public void onSuccess(String sucessCode) {
                loginIView.onSuccess(sucessCode);
            }

            @Override
            public void onFailure(String failureMsg) {
                // A failure is only logged and never reaches the view, which hears from this
                // action only through onSuccess.
                Log.e("setNickInfo==>","set nickInfo is failure!");
            }
        });

    }



}
