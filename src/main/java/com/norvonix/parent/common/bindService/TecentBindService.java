/*
 * Registers this device with the XG push service under the given account name and only logs the
 * outcome through L, so callers get nothing back; unbindService drops the device's registration.
 */
package com.norvonix.parent.common.bindService;

import android.content.Context;

import com.norvonix.parent.common.util.L;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * Binds the signed-in account to this device's push registration, and unbinds it on logout.
 */
public class TecentBindService {

	private static final String TAG = "TecentBindService";

	/**
	 * The result arrives later in the callback, and a failure is only logged, so nothing here
	 * retries it.
	 */
	public static void bindService(String account, Context context) {
		XGPushManager.registerPush(context, account, new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				L.d(TAG, "push bound, token " + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				L.e(TAG, "push bind failed: " + errCode + " " + msg);
			}
		});
	}

	public static void unbindService(Context context) {
		XGPushManager.unregisterPush(context);
	}
}
