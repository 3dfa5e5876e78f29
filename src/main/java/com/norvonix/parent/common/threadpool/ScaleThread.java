package com.norvonix.parent.common.threadpool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.norvonix.parent.common.file.FileUtil;
import com.norvonix.parent.common.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Scales the chosen pictures down for upload (longest side at most 1280 px, JPEG) into the upload
 * folder, then hands the handler one message whose obj is the list of new paths. A video (.mp4) is
 * passed on as it is; a picture that cannot be read is left out.
 */
public class ScaleThread extends Thread {

	private static final int MAX_SIDE = 1280;

	private final Context context;
	private final ArrayList<String> paths;
	private final Handler handler;

	public ScaleThread(Context context, ArrayList<String> paths, Handler handler) {
		this.context = context;
		this.paths = new ArrayList<String>(paths);
		this.handler = handler;
	}

	@Override
	public void run() {
		ArrayList<String> result = new ArrayList<String>();
		File dir = FileUtil.getFileFile(context);
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			if (path.startsWith("file://")) {
				path = path.substring(7);
			}
			if (path.indexOf(".mp4") != -1) {
				result.add(path);
				continue;
			}
			String out = scale(path, new File(dir, System.currentTimeMillis() + "_" + i + ".jpg"));
			if (out != null) {
				result.add(out);
			}
		}
		handler.sendMessage(handler.obtainMessage(0, result));
	}

	private String scale(String path, File target) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side > MAX_SIDE) {
			float ratio = (float) MAX_SIDE / side;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * ratio),
					Math.round(bitmap.getHeight() * ratio), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		boolean saved = ImageUtils.saveBitmap2file(bitmap, target.getAbsolutePath());
		bitmap.recycle();
		return saved ? target.getAbsolutePath() : null;
	}
}
