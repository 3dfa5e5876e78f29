/*
 * Follows the same pattern as the bitmap holder, but its queue is built with 5. getInstance lazily
 * creates one shared instance under synchronization, addRequest passes a TaskObject to the queue,
 * and terminateAllRequest calls terminateAllThread on it.
 */
package com.norvonix.parent.common.image;

import com.norvonix.parent.common.threadpool.TaskObject;
import com.norvonix.parent.common.threadpool.TaskQueue;

public final class GetLocalImageLogic {
	private TaskQueue requestQueue = null;
	private static GetLocalImageLogic instance = null;
	
	private GetLocalImageLogic(){
		requestQueue = new TaskQueue(5);
	}
	
	public static synchronized GetLocalImageLogic getInstance()
    {
        if (instance == null)
        {
            instance = new GetLocalImageLogic();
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
