/*
 * Common view contract for MVP screens: toolbar setup, closing, error handling, loading indicator
 * and user messages.
 */
package com.norvonix.parent.mvp.view;

import com.norvonix.parent.view.SimpleToolBar;

public interface BaseView extends IView{

    void setToolBar(SimpleToolBar toolBar,String title,boolean isBack);

    void close();

    void handleError(Exception e);

    void showLoading(String params);

    void hideLoading();

    void showMessage(String msg);

}
