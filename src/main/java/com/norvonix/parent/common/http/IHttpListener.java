/*
 * Callbacks for a download's life: start, progress as current against total size, success, pause,
 * cancel, and errors with a tag and message.
 */
package com.norvonix.parent.common.http;

public interface IHttpListener {
    //开始下载
    public void startDownloadCallback();
    //进度改变
    public void onProgressChanged(long currentSize,long totalSize);
    //下载成功
    public void successDownloadCallback();
    //暂停中断下载
    public void pausedCallback();
    //取消下载
    public void canceledCallback();
    //发生错误
    public void onError(int tag,String msg);
}
