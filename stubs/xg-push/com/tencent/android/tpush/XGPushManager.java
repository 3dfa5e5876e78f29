// Stand-in for Tencent XG push com.tencent.android.tpush.XGPushManager: there is no push service,
// so no activity is started by onActivityStarted; a tapped notification reaches the app as the
// broadcast clickNotification sends. Registering, binding an account and unregistering succeed at
// once (callbacks on the main looper) with a device token made up once per process.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import java.util.UUID;

public class XGPushManager {

    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "");

    /** The click that started this activity: always null, as no push is ever delivered. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        return null;
    }

    /**
     * A tap on a delivered notification: the app's receiver for action gets the message's notice
     * (extra "noticeInfo") and its kind (extra "type").
     */
    public static void clickNotification(Context context, String action, Parcelable notice, int type) {
        Intent click = new Intent(action).setPackage(context.getPackageName());
        context.sendBroadcast(click.putExtra("noticeInfo", notice).putExtra("type", type));
    }

    public static void registerPush(Context context) {
        registerPush(context, (XGIOperateCallback) null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        succeed(callback, TOKEN);
    }

    /** Registers the device and binds it to account. */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        succeed(callback, TOKEN);
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        succeed(callback, TOKEN);
    }

    public static void unregisterPush(Context context) {
        unregisterPush(context, null);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        succeed(callback, null);
    }

    private static void succeed(final XGIOperateCallback callback, final Object data) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data, 0);
            }
        });
    }
}
