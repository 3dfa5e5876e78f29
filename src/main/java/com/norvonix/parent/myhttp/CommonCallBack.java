/*
 * Adapts the library's HttpCallback so that subclasses implement onSuccess and onFailure. A
 * resolved result is passed straight to onSuccess. A failure is logged with its code and message
 * before it reaches onFailure. enableShowToast returns false here.
 */
package com.norvonix.parent.myhttp;

import android.util.Log;

import com.jady.retrofitclient.callback.HttpCallback;

/**
 * Desc:自定义网络请求回调
 */
public abstract class CommonCallBack<T> extends HttpCallback<T>{

    /**
     * 解析数据
     */
    @Override
    public void onResolve(T t) {
        onSuccess(t);
    }

    /**
     * 网络请求错误
     * @param errorCode
     * @param msg
     */
    @Override
    public void onFailed(String errorCode, String msg) {
        Log.e("====错误码：===="+errorCode,  "====错误信息===："+msg);
        onFailure(errorCode,msg);
    }

    /**
     * 成功的回调
     */
    public abstract void onSuccess(T o);

    /**
     * 失败的回调
     * @param errorCode  错误码
     * @param msg  错误信息
     */
    public abstract void onFailure(String errorCode,String msg);

    public boolean enableShowToast() {
        return false;

    }
}
