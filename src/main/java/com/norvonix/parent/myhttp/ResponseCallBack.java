/*
 * Unwraps server responses for subclasses. If the parsed result is a ResponseCallBackModel, its
 * code picks between onSucess with the model's target and the failure path. Any other result is
 * cast unchecked to V and treated as success. Each failure, whether it comes from the server code
 * or the network, is logged before onFailure.
 */
package com.norvonix.parent.myhttp;

import android.util.Log;

import com.jady.retrofitclient.callback.HttpCallback;

/**
 * Desc:自定义网络请求回调
 */

public abstract class ResponseCallBack<T,V> extends HttpCallback<T>{

    /**
     * 解析数据
     */
    @Override
    public void onResolve(T t) {
        if (t instanceof ResponseCallBackModel) {
            ResponseCallBackModel<V> callBackData = (ResponseCallBackModel<V>) t;
            //得到具体的对象
            V resultData = callBackData.getTarget();
            // Only the exact string code "0" counts as success. For example, code "5" goes to
            // onFailed("5", text), which logs and then calls onFailure.
            if("0".equals(callBackData.getCode())){
                onSucess(resultData);
            }else{
                onFailed(callBackData.getCode(),callBackData.getText());
            }
        }else{
            V resultData = (V) t;
            onSucess(resultData);
        }
    }

    /**
     * 网络请求错误
     * @param errorCode
     * @param msg
     */
    @Override
    public void onFailed(String errorCode, String msg) {
        Log.e("===错误码===："+errorCode,  "===错误信息===："+msg);
        onFailure(errorCode,msg);
    }

    /**
     * 成功的回调
     */
    public abstract void onSucess( V data);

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
