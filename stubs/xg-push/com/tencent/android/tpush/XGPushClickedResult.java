// Stand-in for Tencent XG push com.tencent.android.tpush.XGPushClickedResult: the notification
// click that started an activity. The stand-in delivers no pushes, so
// XGPushManager.onActivityStarted never hands one out.
package com.tencent.android.tpush;

public class XGPushClickedResult {

    private XGPushClickedResult() {
    }
}
