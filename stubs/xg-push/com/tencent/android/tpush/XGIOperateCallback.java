// Stand-in for Tencent XG push com.tencent.android.tpush.XGIOperateCallback: the result of a
// register, bind or unregister call. The stand-in always answers onSuccess, on the main looper.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    /** data: the device token (register and bind) or null; flag: 0. */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
