/*
 * Generic response envelope holding message text, a string status code and a payload of type T.
 * ResponseCallBack reads the code, and when it is "0" hands getTarget() to onSucess. toString
 * labels the text as msg and the target as data.
 */
package com.norvonix.parent.myhttp;

/**
 * Desc:同意接口返回模板
 */
public class ResponseCallBackModel<T> {

    private String text;

    private String code;

    /** 对象全部封装成成了target */
    private T target;

    public String getText() {
        return text;
    }

    public void setText(String msg) {
        this.text = msg;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public T getTarget() {
        return target;
    }

    public void setTarget(T data) {
        this.target = data;
    }

    @Override
    public String toString() {
        return "ServerCallbackModel{" +
                "msg=" + text +
                ", data=" + target +
                ", code=" + code +
                '}';
    }
}
