package com.norvonix.parent.common.util;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image-loader display options shared by the lists, and saving a bitmap to a file.
 */
public class ImageUtils {

	/** Head pictures: grey while loading or when missing. */
	public static DisplayImageOptions optionHead = builder(0xFFDDDDDD).build();

	/** Album and article pictures. */
	public static DisplayImageOptions optionAlbum = builder(0xFFEEEEEE).build();

	/** Head pictures cut to a circle. */
	public static DisplayImageOptions circleImageOption = builder(0xFFDDDDDD)
			.displayer(new CircleBitmapDisplayer()).build();

	/** Teacher pictures on the class cards, with rounded corners. */
	public static DisplayImageOptions optionClassHead = builder(0xFFDDDDDD)
			.displayer(new RoundedBitmapDisplayer(10)).build();

	private static DisplayImageOptions.Builder builder(int placeholder) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(new ColorDrawable(placeholder))
				.showImageForEmptyUri(new ColorDrawable(placeholder))
				.showImageOnFail(new ColorDrawable(placeholder))
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
	}

	/** Writes the bitmap as a JPEG to the path, making its folder; false when it cannot. */
	public static boolean saveBitmap2file(Bitmap bitmap, String filename) {
		if (bitmap == null || filename == null) {
			return false;
		}
		File file = new File(filename);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// nothing more to do
				}
			}
		}
	}
}
