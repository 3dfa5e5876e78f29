package com.norvonix.parent.listener;

/**
 * MVP结构中视图层的公共接口
 */
public interface MvpView {
}
