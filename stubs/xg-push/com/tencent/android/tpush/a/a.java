// Stand-in for the Tencent XG push SDK's internal logger (com.tencent.android.tpush.a.a), which
// the project's copy of the SDK class com.tencent.android.tpush.service.c.g calls: h(tag, msg)
// writes a warning to the Android log.
package com.tencent.android.tpush.a;

import android.util.Log;

public class a {

    public static void h(String tag, String msg) {
        Log.w(tag, msg);
    }
}
