// Stand-in for com.jady.retrofitclient.callback.FileResponseResult: the answer to
// HttpManager.uploadFile, on the main looper.
package com.jady.retrofitclient.callback;

public interface FileResponseResult {

    void onSuccess();

    void onFailure(Throwable throwable, String content);
}
