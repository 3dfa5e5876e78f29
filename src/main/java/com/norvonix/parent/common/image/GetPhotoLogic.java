/*
 * Lazily creates one shared holder whose TaskQueue is built with 3, with synchronized creation.
 * addRequest accepts only GetPhotoTask, and this holder has no terminate method.
 */
package com.norvonix.parent.common.image;

import com.norvonix.parent.common.threadpool.TaskQueue;

//获取图片
public final class GetPhotoLogic {
	private TaskQueue requestQueue = null;
	private static GetPhotoLogic instance = null;	
	
	private GetPhotoLogic(){
		requestQueue = new TaskQueue(3);
	}
	
	public static synchronized GetPhotoLogic getInstance()
    {
        if (instance == null)
        {
            instance = new GetPhotoLogic();
        }
        return instance;
    }
	
	public void addRequest(GetPhotoTask req) {
		if(requestQueue != null) requestQueue.addTask(req);
	}
}
