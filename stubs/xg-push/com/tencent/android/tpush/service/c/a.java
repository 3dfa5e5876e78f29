// Stand-in for the Tencent XG push SDK's service-side message manager
// (com.tencent.android.tpush.service.c.a, "SrvMessageManager"), whose two report methods the
// project's copy of the SDK class g calls through their compiled accessor names. There is no push
// server in the stand-in, so a report is only written to the Android log.
package com.tencent.android.tpush.service.c;

import android.content.Context;
import android.util.Log;

class a {

    private static final String TAG = "SrvMessageManager";

    /** Report type 1. */
    static void access$7300(a manager, Context context, Object extra) {
        Log.i(TAG, "report type 1: no push server, nothing sent");
    }

    /** Report type 2. */
    static void access$7400(a manager, Context context, long id) {
        Log.i(TAG, "report type 2 (" + id + "): no push server, nothing sent");
    }
}
