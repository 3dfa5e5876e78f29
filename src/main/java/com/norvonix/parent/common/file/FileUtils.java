package com.norvonix.parent.common.file;

import android.content.Context;

import java.io.File;

/**
 * FileUtil under the name some screens import, plus the folders the camera writes new photos and
 * videos to.
 */
public class FileUtils extends FileUtil {

	public static String getCachDir(Context context) {
		return getCacheDir(context);
	}

	/** The folder for photos taken with the camera. */
	public static File getImageTakeFile(Context context) {
		File dir = new File(getCacheDir(context), "camera");
		dir.mkdirs();
		return dir;
	}

	/** The folder for videos taken with the camera. */
	public static File getVideoTakeFile(Context context) {
		File dir = new File(getCacheDir(context), "video_take");
		dir.mkdirs();
		return dir;
	}
}
