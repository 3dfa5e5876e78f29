/*
 * Login view contract adding success (user name) and failure (error text) callbacks.
 */
package com.norvonix.parent.mvp.view;

/**
 * --视图接口--
 */

public interface LoginIView extends BaseView {

    void onSuccess(String userName);

    /** 登陆失败 */
    void onFailure(String error);



}
