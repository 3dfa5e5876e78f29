// Stand-in for the Baidu wallet SDK (com.baidu.wallet.api.BaiduWallet). There is no wallet here:
// opening its pay page does nothing, so nothing is ever paid.
package com.baidu.wallet.api;

import android.content.Context;
import android.util.Log;

public class BaiduWallet {

    private static BaiduWallet sInstance;

    public static synchronized BaiduWallet getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduWallet();
        }
        return sInstance;
    }

    /** Would show the wallet's H5 pay page for url; no wallet, so nothing opens and nothing is paid. */
    public void openH5Module(Context context, String url) {
        Log.w("BaiduWallet", "no wallet on this device; not paid: " + url);
    }
}
