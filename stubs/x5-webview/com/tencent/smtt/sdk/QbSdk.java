// Stand-in for Tencent X5 com.tencent.smtt.sdk.QbSdk: there is no X5 core to load; the web views
// hand on to the system android.webkit.WebView, so initialising finishes at once (the callback runs
// before preInit or initX5Environment returns) and reports that the X5 core is not in use.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    private static boolean inited;

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static boolean isTbsCoreInited() {
        return inited;
    }

    public static void preInit(Context context, PreInitCallback callback) {
        init(callback);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        init(callback);
    }

    private static void init(PreInitCallback callback) {
        inited = true;
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
