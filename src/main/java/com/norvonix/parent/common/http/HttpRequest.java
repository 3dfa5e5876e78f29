/*
 * Turns a stored handler, URL and identity into ConnectionTask objects, queues each on the
 * ConnectionLogic singleton, and returns the task so the caller keeps a handle to it.
 */
package com.norvonix.parent.common.http;

import android.os.Handler;

import com.norvonix.parent.common.util.LogTrace;

public class HttpRequest {
    private Handler handler;
    private String url;
    private int identity;

    public HttpRequest(Handler handler, String url, int identity) {
        super();
        this.handler = handler;
        this.url = url;
        this.identity = identity;
    }

    /**
     * param is sent as bytes in the platform default charset, and a null param throws before
     * anything is queued.
     */
    public ConnectionTask postRequest(String param){
        ConnectionTask ct = new ConnectionTask(handler, url, true, identity,false);
        LogTrace.trace(url, 1);
        LogTrace.trace("post param=" + param, 1);
        ct.setDataBuf(param.getBytes());
        ConnectionLogic.getInstance().addRequest(ct);
        return ct;
    }

    public ConnectionTask getRequest(){
        LogTrace.trace(url, 1);
        ConnectionTask ct = new ConnectionTask(handler, url, false, identity,false);
        ConnectionLogic.getInstance().addRequest(ct);
        return ct;
    }
    public ConnectionTask getRequestTest(){
        // Same as getRequest, but it passes true as the last constructor flag and skips the URL
        // trace.
        ConnectionTask ct = new ConnectionTask(handler, url, false, identity,true);
        ConnectionLogic.getInstance().addRequest(ct);
        return ct;
    }
}
