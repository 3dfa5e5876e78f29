package com.norvonix.parent.commutils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.norvonix.parent.common.util.ImeiUtil;

import java.util.List;

/**
 * Device and app facts, and view ids looked up by name.
 */
public class AppUtils {

	/** The id named name (R.id), or 0 when there is none. */
	public static int getViewResourceId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The device's Android id, used as its code. */
	public static String getDeviceUUId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getPhone() {
		return ImeiUtil.getPhone();
	}

	public static String getDeviceBrand() {
		return Build.BRAND;
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenHW(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** True in the app's main process, the only one where Xiaomi push is to be started. */
	public static boolean isInitMIPush(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		int myPid = android.os.Process.myPid();
		if (infos != null) {
			for (ActivityManager.RunningAppProcessInfo info : infos) {
				if (info.pid == myPid && context.getPackageName().equals(info.processName)) {
					return true;
				}
			}
		}
		return false;
	}
}
