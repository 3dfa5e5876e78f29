package com.norvonix.parent.mvp.view;

/**
 * 视图顶级接口，所有View 的接口都要继承它
 */

public interface IView {

}
