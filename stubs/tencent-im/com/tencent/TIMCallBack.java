// Stand-in for Tencent IM (old API) com.tencent.TIMCallBack: the result of an operation that
// returns no value. The stand-in always calls exactly one of the two, on the main looper.
package com.tencent;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
