/*
 * Loads one image on demand into its bitmap field, from a local file when FileMgr reports that it
 * exists and over HTTP otherwise. obTainImage queues a task whose result comes back as an RHandler
 * message. setImage then stores the bitmap and posts a refresh through NotifyManager. isObtaining
 * blocks a second request while one is pending.
 */
package com.norvonix.parent.model;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.norvonix.parent.common.file.FileMgr;
import com.norvonix.parent.common.http.ConnectionTask;
import com.norvonix.parent.common.image.GetBitmapLogic;
import com.norvonix.parent.common.image.GetLocalImageLogic;
import com.norvonix.parent.common.image.GetLocalImageTask;
import com.norvonix.parent.common.threadpool.TaskObject;
import com.norvonix.parent.manager.NotifyManager;

public class CacheImage {
	public String path;
	public Bitmap bitmap;
	public int scale;
	public boolean isWithSuffix;
	private Handler handler;
	private TaskObject task;
	private boolean isObtaining = false;

	/**
	 * Message 257 carries the loaded Bitmap in msg.obj; 260 ends the request with no image. Both
	 * paths clear isObtaining, so obTainImage can try again.
	 */
	private static class RHandler extends Handler{
		CacheImage cache;
		public RHandler(CacheImage cache){
			this.cache = cache;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 257:
					Bitmap newbit = (Bitmap) msg.obj;
					cache.setImage(newbit, true);
					break;
				case 260:
					cache.setImage(null, false);
					break;
			}
			super.handleMessage(msg);
		};
	}

	private void setImage(Bitmap bitmap, boolean success){
		isObtaining = false;
		if(success){
			this.bitmap = bitmap;
			NotifyManager.getInstance().notifyRefresh(258,0,0,null);
		}else{
			NotifyManager.getInstance().notifyRefresh(260, 0, 0, null);
		}
		handler = null;
	}
	public void obTainImage() {
		if (bitmap == null && !isObtaining) {
			isObtaining = true;
			// new Handler() binds to the calling thread's Looper, so obTainImage must run on a
			// thread that has one, and results are delivered back on that thread.
			handler = new RHandler(this);
			boolean isExist = FileMgr.isImageFileExist(path);
			if (isExist) {
				addLocalTask();
			} else {
				addHttpTask();
			}
		}
	}

	private void addHttpTask() {
		task = new ConnectionTask(handler, path, scale, true);
		GetBitmapLogic.getInstance().addRequest(task);
	}

	private void addLocalTask() {
		task = new GetLocalImageTask(handler, path, scale);
		GetLocalImageLogic.getInstance().addRequest(task);
	}
	public void cancelTask(){
		if(task!=null){
			task.onCancelTask();
			task = null;
		}
	}
	/**
	 * Exceptions from recycle are swallowed. The field is cleared, so a later obTainImage call
	 * loads the image again.
	 */
	public void recyleImage(){
		try{
			if(bitmap!=null){
				bitmap.recycle();
			}
		}catch(Exception e){
		}
		bitmap = null;
	}

}
