package com.norvonix.parent.common.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.common.threadpool.TaskObject;

//根据ID获取图片
public class GetPhotoTask implements TaskObject{
	private Handler handler;
	private int bitmapId;
	private boolean canceled;
	
	public GetPhotoTask(Handler hander, int id){
		this.handler = hander;
		this.bitmapId = id;
	}

	public void onCancelTask() {
		canceled = true;
	}

	public void runTask() {
		// Cancel is checked once, before the thumbnail query.
		if(canceled) return;

		try
		{
			Bitmap bm = MediaStore.Images.Thumbnails.getThumbnail(BbcApplication.context.getContentResolver(),
					bitmapId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
			
			// The bitmap is sent as returned, null included, so receivers of 274 must handle a
			// null obj. Exceptions send a null obj as well.
			this.handler.sendMessage(handler.obtainMessage(274,bm));
		}
		catch(Exception ex)
		{
			this.handler.sendMessage(handler.obtainMessage(274,null));
		}
	}
}
