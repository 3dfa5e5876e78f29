package com.norvonix.parent.common.image;

import android.graphics.Bitmap;
import android.os.Handler;

import com.norvonix.parent.common.file.FileMgr;
import com.norvonix.parent.common.threadpool.TaskObject;

//根据Path 获取图片
public class GetLocalImageTask implements TaskObject{
	private Handler handler;
	private String path;
	private int scale;
	
	private boolean canceled;
	
	public GetLocalImageTask(Handler hander, String picPath, int scale){
		this.handler = hander;
		this.path = picPath;
		this.scale = scale;
	}

	public void onCancelTask() {
		canceled = true;
	}

	public void runTask() {
		// Cancel is checked only here; once the read has started, the result is still sent.
		if(canceled) return;

		try
		{
			// The handler gets 257 with the bitmap, or 260 with a null object; on an exception it
			// also gets 260 with a null object.
			final Bitmap pic = FileMgr.readImageFile(path, scale);
			if (pic != null) {
				handler.sendMessage(handler.obtainMessage(257, pic));
			} else {
				handler.sendMessage(handler.obtainMessage(260, null));
			}
		}
		catch(Exception ex)
		{
			handler.sendMessage(handler.obtainMessage(260, null));
		}
	}
}
