package com.norvonix.parent;

import android.app.Application;
import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norvonix.parent.listener.MyLocationListener;

/**
 * The application: keeps the application context for the whole app and sets up the image loader
 * and the downloader.
 */
public class BbcApplication extends Application {

	public static Context context;
	/** True while the app was opened from a notification. */
	public static boolean isNotice;
	/** The last position the location client reported. */
	public MyLocationListener listener = new MyLocationListener();

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		FileDownloader.setup(this);
	}
}
