/*
 * Lazily builds one shared holder around a TaskQueue constructed with 10 and hands each TaskObject
 * to it; terminateAllRequest calls the queue's terminateAllThread. Because getInstance is
 * synchronized, two threads making the first call cannot create two instances.
 */
package com.norvonix.parent.common.image;

import com.norvonix.parent.common.threadpool.TaskObject;
import com.norvonix.parent.common.threadpool.TaskQueue;

//获取图片
public final class GetBitmapLogic {
	private TaskQueue requestQueue = null;
	private static GetBitmapLogic instance = null;	
	
	private GetBitmapLogic(){
		requestQueue = new TaskQueue(10);
	}
	
	public static synchronized GetBitmapLogic getInstance()
    {
        if (instance == null)
        {
            instance = new GetBitmapLogic();
        }
        return instance;
    }
	
	public void addRequest(TaskObject req) {
		if(requestQueue != null) requestQueue.addTask(req);
	}
	
	public void terminateAllRequest() {
		if(requestQueue != null) requestQueue.terminateAllThread();
	}
}
