// Stand-in for Tencent IM (old API) com.tencent.TIMValueCallBack: the result of an operation that
// returns a value. The stand-in always calls exactly one of the two, on the main looper.
package com.tencent;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
