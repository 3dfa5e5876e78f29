/*
 * Holds the arguments for one upload. Each uploadRequest() call builds a new PostFileTask from
 * them and hands it to the UploadLogic singleton's queue, so calling it twice uploads twice.
 * Results arrive later through the handler, not from this call.
 */
package com.norvonix.parent.common.http;

import android.os.Handler;

public class UploadRequest {

    private Handler handler;
    private String url;
    private int identity;
    private String filePath;
    private String describe;

    public UploadRequest(Handler handler, String url, int identity ,String filePath, String Describe) {
        super();
        this.handler = handler;
        this.url = url;
        this.identity = identity;
        this.filePath = filePath;
        this.describe = Describe;
    }

    public void uploadRequest(){
        PostFileTask pft = new PostFileTask(handler, url, identity, filePath, describe);
        UploadLogic.getInstance().addRequest(pft);
    }
}
