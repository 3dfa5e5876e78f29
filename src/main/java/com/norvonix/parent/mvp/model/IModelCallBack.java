/*
 * Callback through which a model reports a success code or a failure message.
 */
package com.norvonix.parent.mvp.model;

/**
 * 统一ModelLayer 的数据请求回调接口
 */

public interface IModelCallBack<T> extends IModel{

	void onSuccess(String sucessCode); /*回调成功方法——成功码*/

	void onFailure(String failureMsg); /*回调失败方法——失败信息*/
}
