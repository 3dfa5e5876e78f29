// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask). There is no Alipay client or service
// here, so no order is ever paid: pay answers as the SDK does when the payer backs out,
// resultStatus 6001 (cancelled by the user), with an empty result.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks like the SDK (call it off the main thread) and returns the result string. */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
