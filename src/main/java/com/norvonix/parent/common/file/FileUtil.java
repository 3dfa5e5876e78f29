package com.norvonix.parent.common.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.norvonix.parent.BbcApplication;
import com.norvonix.parent.common.util.ImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

/**
 * The app's folders (cache, scaled pictures waiting for upload, video and image caches, downloads)
 * and small file chores.
 */
public class FileUtil {

	/** The app's cache folder (external when there is one). */
	public static String getCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	private static File cacheSubDir(Context context, String name) {
		File dir = new File(getCacheDir(context), name);
		dir.mkdirs();
		return dir;
	}

	/** Where the pictures scaled for an upload wait until the post is done. */
	public static File getFileFile(Context context) {
		return cacheSubDir(context, "file");
	}

	public static String getVideoCacheDir(Context context) {
		return cacheSubDir(context, "video").getAbsolutePath();
	}

	public static String getImageCacheDir(Context context) {
		return cacheSubDir(context, "image").getAbsolutePath();
	}

	/** The folder saved and downloaded pictures go to; null when there is no storage for them. */
	public static File getDownloadImageFile(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			return null;
		}
		dir.mkdirs();
		return dir;
	}

	public static String getDownloadImageDir(Context context) {
		File dir = getDownloadImageFile(context);
		return dir == null ? null : dir.getAbsolutePath();
	}

	/** Writes the text to the file (UTF-8), replacing what it held. */
	public static void writeFileSdcard(String fileName, String message) {
		FileOutputStream out = null;
		try {
			File file = createFile(fileName);
			out = new FileOutputStream(file);
			out.write(String.valueOf(message).getBytes("UTF-8"));
		} catch (IOException e) {
			// the log file is a help only
		} finally {
			close(out);
		}
	}

	/** The file at the path, with its folder made. */
	public static File createFile(String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return file;
	}

	/** Saves the bitmap as "<name>.jpg" in the image cache; the path, or null when it fails. */
	public static String createFile(Bitmap bitmap, String name) {
		String path = getImageCacheDir(BbcApplication.context) + File.separator + name + ".jpg";
		return ImageUtils.saveBitmap2file(bitmap, path) ? path : null;
	}

	/** Deletes the file, or the folder with all it holds. */
	public static void deleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFile(child);
				}
			}
		}
		file.delete();
	}

	/** Deletes the scaled pictures of the last upload. */
	public static void deleteFile() {
		deleteFile(getFileFile(BbcApplication.context));
	}

	/** Bytes held by the folder and everything in it. */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (!dir.isDirectory()) {
			return dir.length();
		}
		long size = 0;
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getDirSize(child);
			}
		}
		return size;
	}

	/** A size for people: "0B", "12.5KB", "3.2MB", "1.1GB". */
	public static String getDirSizeToString(long size) {
		DecimalFormat df = new DecimalFormat("#.0");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static void close(FileOutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
	}
}
