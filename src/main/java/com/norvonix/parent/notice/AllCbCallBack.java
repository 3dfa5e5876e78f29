package com.norvonix.parent.notice;

/**
 * Receives the total number of checked classes, across all grades, after each checkbox change.
 */
public interface AllCbCallBack {
    /**
     * 班级选择后的回调接口
     * @param totel
     */
    void doNext(int totel);
}
