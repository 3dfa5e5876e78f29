package com.norvonix.parent.common.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.common.util.ImageUtils;
import com.norvonix.parent.common.util.Util;

import java.io.File;

/**
 * Folders for camera photos, recorded videos and sound recordings (each path ends in "/"), and
 * reading pictures and video thumbnails from local files.
 */
public class FileMgr {

	public static final String cameraPath = folder("camera");
	public static final String videoPath = folder("video");
	public static final String recordPath = folder("record");

	private static String folder(String name) {
		Context context = BbcApplication.context;
		File base = null;
		if (context != null) {
			base = context.getExternalFilesDir(null);
			if (base == null) {
				base = context.getFilesDir();
			}
		}
		if (base == null) {
			base = new File(System.getProperty("java.io.tmpdir"));
		}
		File dir = new File(base, name);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	public static boolean isImageFileExist(String path) {
		return path != null && new File(path).isFile();
	}

	/** The picture in the file, scaled down by powers of two to at most maxWidth wide; null when unreadable. */
	public static Bitmap readImageFile(String path, int maxWidth) {
		if (!isImageFileExist(path)) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		if (maxWidth > 0) {
			while (options.outWidth / (sample * 2) >= maxWidth) {
				sample *= 2;
			}
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A JPEG of the video's first frame in the image cache, made once per video; its path, or "" when
	 * no frame can be read.
	 */
	public static String createVideoThumbnail(File videoFile) {
		if (videoFile == null || !videoFile.isFile()) {
			return "";
		}
		String name = Util.getMD5Str(videoFile.getAbsolutePath() + videoFile.lastModified()) + ".jpg";
		File thumb = new File(FileUtil.getImageCacheDir(BbcApplication.context), name);
		if (thumb.isFile()) {
			return thumb.getAbsolutePath();
		}
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getAbsolutePath(),
				MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null || !ImageUtils.saveBitmap2file(bitmap, thumb.getAbsolutePath())) {
			return "";
		}
		return thumb.getAbsolutePath();
	}
}
