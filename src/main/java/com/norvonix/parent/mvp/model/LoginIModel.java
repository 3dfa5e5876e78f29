/*
 * Runs the login steps against the server and the IM SDK, and reports each result through an
 * IModelCallBack as a short success code or a readable failure message. login posts the account,
 * an MD5 of the password and device details, then persists the returned AccountInfo and the
 * credentials. loginIM signs in to TIMManager with an IM id and signature. setNickInfo sends a
 * nickname and face URL to TIMFriendshipManager. The methods keep no shared state, so the caller
 * decides their order.
 */
package com.norvonix.parent.mvp.model;

import android.util.Log;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.common.bindService.TecentBindService;
import com.norvonix.parent.common.util.ImeiUtil;
import com.norvonix.parent.common.util.Macro;
import com.norvonix.parent.common.util.Util;
import com.norvonix.parent.commutils.AppUtils;
import com.norvonix.parent.commutils.ShareprefrenceUtil;
import com.norvonix.parent.commutils.StringUtils;
import com.norvonix.parent.mvp.entity.AccountInfo;
import com.norvonix.parent.myhttp.HttpRequest;
import com.norvonix.parent.myhttp.ResponseCallBack;
import com.tencent.TIMCallBack;
import com.tencent.TIMFriendshipManager;
import com.tencent.TIMManager;
import com.tencent.TIMUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录模块相关网络请求
 */

public class LoginIModel {

	public void login(String userName, String pwd, final IModelCallBack callBack) {
		Map<String, Object> map = new HashMap<>();

		map.put("account_no", userName);
		// The server receives the MD5 hex of the password, not the plain text.
		String md5Pwd = Util.getMD5Str(pwd);
		map.put("password", md5Pwd);
		String version = AppUtils.getVersionName(BbcApplication.context);
		map.put("version", version);
		map.put("device_type", 2);
		map.put("device_code", AppUtils.getDeviceUUId(BbcApplication.context));
		String description = ShareprefrenceUtil.getString(BbcApplication.context, "description");

		// The description is built once, then cached in preferences, so later logins reuse the
		// saved string even if the phone number or OS version changes.
		if(StringUtils.isEmpty(description)) {
			//设备标识+电话号码+OS版本号
			description = "IMEI:"+AppUtils.getDeviceUUId(BbcApplication.context)+
					","+"phone:"+AppUtils.getPhone()+",OSVersion:"+ ImeiUtil.getOSVersion();
			ShareprefrenceUtil.putString(BbcApplication.context,"description",description);
		}
		map.put("description",description);

		HttpRequest.post(Macro.loginUrl, map, new ResponseCallBack<AccountInfo, AccountInfo>() {


			@Override
			public void onSucess(AccountInfo accountInfo) {
				// These writes run before the target_id check below, so the account and
				// credentials are saved even when this login is then reported as a failure.
				ShareprefrenceUtil.putObject(BbcApplication.context, "accountinfo", accountInfo);
				ShareprefrenceUtil.putString(BbcApplication.context, "account_no", userName);
				ShareprefrenceUtil.putString(BbcApplication.context, "password", pwd);
				if (accountInfo.getTarget_id() == null || accountInfo.getTarget_id().length == 0) {
					callBack.onFailure("你的账号还没有配置正确，请联系学校!");
					return;
				}
				//腾讯推送绑定服务
				callBack.onSuccess("login");
				TecentBindService.bindService( userName, BbcApplication.context);


			}

			@Override
			public void onFailure(String error_code, String error_msg) {
				// error_code must be a decimal integer string, or parseInt throws
				// NumberFormatException inside this callback.
				switch (Integer.parseInt(error_code)) {
					case 1:
						callBack.onFailure("密码错误!");
						break;
					case 2:
						callBack.onFailure("无班级信息");
						break;
					case 3:
						callBack.onFailure("无宝宝信息");
						break;
					case 4:
						callBack.onFailure("无账号信息");
						break;
					case 22:
						// Besides the message, code 22 resets the saved "isBind" flag to false.
						ShareprefrenceUtil.putBoolean(BbcApplication.context, "isBind", false);
						callBack.onFailure("您的账号未绑定班级或与当前设备不匹配，请联系学校!" );
						break;
					default:
						// Any other code passes the server's error_msg through, and uses a generic
						// "登录失败" only when that message is empty.
						if (!StringUtils.isEmpty(error_msg)) {
							callBack.onFailure(error_msg);
						} else {
							callBack.onFailure("登录失败");
						}
						break;
				}
			}
		});



	}

	public void loginIM(final String imId,String imSign, final IModelCallBack callBack){
		TIMUser imuser = new TIMUser();
		imuser.setAccountType("YOUR_IM_ACCOUNT_TYPE");
		imuser.setAppIdAt3rd("YOUR_IM_SDK_APP_ID");
		imuser.setIdentifier(imId);

		TIMManager.getInstance().login(imId, imSign, new TIMCallBack() {
			@Override
			public void onError(int code, String s) {
				// Only this code gets the "logged in on another device" message; every other error
				// code collapses into one generic retry message.
				if(code == 6208) {//表示其他平台登录过帐号
					callBack.onFailure("其他设备登录过帐号，请重新登录!");
				}else {//登录失败

					callBack.onFailure("登录失败,请重新登录!");

				}
			}

			@Override
			public void onSuccess() {
				callBack.onSuccess("loginIM");

			}
		});
	}

	/**
	 * 设置用户的昵称与头像
	 */
	public void setNickInfo(String userName,String faceUrl,final IModelCallBack callBack){

		TIMFriendshipManager manager = TIMFriendshipManager.getInstance();
		manager.setNickName(userName, new TIMCallBack() {
			@Override
			public void onError(int code, String s) {
				Log.e("error:==>", "setNickName failed: " + code + " " + s);
			}
			@Override
			public void onSuccess() {
				Log.d("success:==>", "setNickName success!");
			}

		});
		manager.setFaceUrl(faceUrl, new TIMCallBack() {
			@Override
			public void onError(int code, String s) {
				Log.e("error:==>", "setFaceUrl failed: " + code + " " + s);
			}

			@Override
			public void onSuccess() {
				Log.d("success:==>", "setFaceUrl success!");
			}

		});
		// Success is reported at once, without waiting for the two requests above, whose outcomes
		// only reach the log.
		callBack.onSuccess("setNickInfo");
	}



}
