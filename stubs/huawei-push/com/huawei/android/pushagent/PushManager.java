// Stand-in for Huawei push com.huawei.android.pushagent.PushManager: there is no Huawei push
// service, so asking for a token does nothing and no push ever arrives.
package com.huawei.android.pushagent;

import android.content.Context;

public class PushManager {

    public static void requestToken(Context context) {
    }
}
