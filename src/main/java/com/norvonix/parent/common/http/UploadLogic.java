/*
 * Lazily created singleton that holds one TaskQueue, built with argument 1, on which every
 * PostFileTask from UploadRequest is queued. getInstance is synchronized, so concurrent first
 * calls create only one instance.
 */
package com.norvonix.parent.common.http;

import com.norvonix.parent.common.threadpool.TaskQueue;

public final class UploadLogic {

    private TaskQueue requestQueue = null;
    private static UploadLogic instance = null;
    private UploadLogic(){
        requestQueue = new TaskQueue(1);
    }
    public static synchronized UploadLogic getInstance(){
        if (instance == null){
            instance = new UploadLogic();
        }
        return instance;
    }
    public void addRequest(PostFileTask req){
        if(requestQueue != null){
            requestQueue.addTask(req);
        }
    }
}
