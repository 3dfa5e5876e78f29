package com.norvonix.parent.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.norvonix.parent.activity.ActivityPubConfirmActivity;
import com.norvonix.parent.common.http.UploadRequest;
import com.norvonix.parent.commutils.AppUtils;
import com.norvonix.parent.config.AppRightUtil;
import com.norvonix.parent.manager.UserDataManager;
import com.norvonix.parent.model.User;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: request parameters, digests and the like.
 */
public class Util {

	/** Lower-case hex MD5 of the text's UTF-8 bytes. */
	public static String getMD5Str(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String URLEncoding(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** "?k=v&..." of the first count pairs, values URL-encoded. */
	public static String buildGetParams(int count, String[] key, Object[] value) {
		return "?" + buildPostParams(count, key, value);
	}

	/** "k=v&..." of the first count pairs, values URL-encoded: a form body. */
	public static String buildPostParams(int count, String[] key, Object[] value) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(key[i]).append('=').append(URLEncoding(String.valueOf(value[i])));
		}
		return sb.toString();
	}

	public static RequestParams buildPostParams(String[] key, Object[] value) {
		RequestParams params = new RequestParams();
		for (int i = 0; i < key.length; i++) {
			params.put(key[i], String.valueOf(value[i]));
		}
		return params;
	}

	public static RequestParams buildPostParams(String[] key, String[] value) {
		return buildPostParams(key, (Object[]) value);
	}

	public static RequestParams buildPostParams(Map<String, Object> map) {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			params.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return params;
	}

	/** The JSON object in the text, or null when the text is not one. */
	public static JSONObject strToJObj(String str) {
		if (str == null) {
			return null;
		}
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			return null;
		}
	}

	/** The query parameters of a URL ("...?k=v&k2=v2"), decoded; empty when it has none. */
	public static Map<String, String> getKY(String url) {
		Map<String, String> map = new HashMap<String, String>();
		if (url == null || url.indexOf('?') < 0) {
			return map;
		}
		String query = url.substring(url.indexOf('?') + 1);
		for (String pair : query.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			} catch (IllegalArgumentException e) {
				map.put(key, value);
			}
		}
		return map;
	}

	/** True when none of the app's processes is in the foreground. */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return true;
	}

	/** The first IPv4 address of this device that is not the loopback one; "" when there is none. */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			// no network interface to read
		}
		return "";
	}

	/** True for the IM accounts the server itself writes from (login answer "sys_imaccounts"). */
	public static boolean isSysImaccounts(String identify) {
		User user = UserDataManager.getInstance().getUser();
		if (identify == null || user == null || user.sys_imaccounts == null) {
			return false;
		}
		for (String account : user.sys_imaccounts.split(",")) {
			if (account.trim().equals(identify)) {
				return true;
			}
		}
		return false;
	}

	// ---- time -------------------------------------------------------------------------------

	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/** A server time ("yyyy-MM-dd HH:mm:ss", or a bare date); null when it is neither. */
	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		String[] patterns = { FULL, "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern, Locale.getDefault()).parse(time.trim());
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}

	/** Today, "yyyy-MM-dd". */
	public static String getCurrentDate() {
		return now("yyyy-MM-dd");
	}

	/** Today's weekday, "星期一" to "星期日". */
	public static String getCurrentWeekDay() {
		String[] days = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		return days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** This month, "yyyy-MM". */
	public static String getCurrentMonth() {
		return now("yyyy-MM");
	}

	/** Now, as the server writes times: "yyyy-MM-dd HH:mm:ss". */
	public static String getTime() {
		return now(FULL);
	}

	/**
	 * A server time for a list: the date alone when the time is midnight (day ranges), else the date
	 * with hours and minutes. Text that is no time comes back unchanged (null as "").
	 */
	public static String getRightDisplayTime(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		String hm = format(date, "HH:mm:ss");
		return "00:00:00".equals(hm) ? format(date, "yyyy-MM-dd") : format(date, "yyyy-MM-dd HH:mm");
	}

	/**
	 * A server time told briefly: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year,
	 * else "yyyy-MM-dd". Text that is no time comes back unchanged (null as "").
	 */
	public static String TimeFormat(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		return shortTime(date);
	}

	/** A time in seconds since 1970 told as TimeFormat does; 0 gives "". */
	public static String getTimeStr(long seconds) {
		if (seconds <= 0) {
			return "";
		}
		return shortTime(new Date(seconds * 1000));
	}

	private static String shortTime(Date date) {
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar today = Calendar.getInstance();
		if (sameDay(then, today)) {
			return format(date, "HH:mm");
		}
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(then, yesterday)) {
			return "昨天 " + format(date, "HH:mm");
		}
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return format(date, "MM-dd HH:mm");
		}
		return format(date, "yyyy-MM-dd");
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	/** The date part, "yyyy-MM-dd", of a server time. */
	public static String getYmd(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		return format(date, "yyyy-MM-dd");
	}

	/** The time part, "HH:mm:ss", of a server time; "" when it has none. */
	public static String getHms(String time) {
		if (time == null || time.trim().indexOf(' ') < 0) {
			return "";
		}
		Date date = parse(time);
		return date == null ? "" : format(date, "HH:mm:ss");
	}

	/** A birthday or any server time shown as its date, "yyyy-MM-dd". */
	public static String formatBirthday(String time) {
		return getYmd(time);
	}

	/** Full years since the birthday ("yyyy-MM-dd"); -1 when it is no date or lies ahead. */
	public static int calAge(String birthday) {
		Date date = parse(birthday);
		if (date == null) {
			return -1;
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(date);
		Calendar today = Calendar.getInstance();
		if (birth.after(today)) {
			return -1;
		}
		int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
				|| (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
						&& today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/** Whole days from the begin date to the end date ("yyyy-MM-dd"); negative when end is earlier. */
	public static float timeDifference(String begin, String end) {
		Date b = parse(begin);
		Date e = parse(end);
		if (b == null || e == null) {
			return -1;
		}
		return dayNumber(e) - dayNumber(b);
	}

	/** Days from 1970-01-01 to the date's calendar day. */
	private static long dayNumber(Date date) {
		Calendar local = Calendar.getInstance();
		local.setTime(date);
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
	}

	// ---- units and screen -------------------------------------------------------------------

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int dp2px(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/** {width, height} of the screen in pixels. */
	public static int[] getScreenHW(Activity activity) {
		return AppUtils.getScreenHW(activity);
	}

	// ---- keyboard and clipboard -------------------------------------------------------------

	public static void showKeyBoard(Context context, View view) {
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Hides the soft keyboard of whatever view of the activity has the focus. */
	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			hideKeyBoard(activity, focus);
		}
	}

	public static void hintKeyboard(Activity activity) {
		hideKeyboard(activity);
	}

	/** Shows the reply bar and opens the keyboard on its text field. */
	public static void setKeyboard(Activity activity, View inputView) {
		inputView.setVisibility(View.VISIBLE);
		EditText edit = findEditText(inputView);
		if (edit != null) {
			showKeyBoard(activity, edit);
		}
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText edit = findEditText(group.getChildAt(i));
				if (edit != null) {
					return edit;
				}
			}
		}
		return null;
	}

	public static void copyText(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	// ---- gates ------------------------------------------------------------------------------

	/**
	 * VIP gate: true when the current child is a VIP; otherwise opens the VIP prompt and returns
	 * false.
	 */
	public static boolean isVipNotice(Activity activity) {
		if (AppRightUtil.isVip()) {
			return true;
		}
		Intent intent = new Intent();
		intent.setClass(activity, ActivityPubConfirmActivity.class);
		activity.startActivity(intent);
		return false;
	}

	private static long lastClickTime;

	/** True when this tap comes within half a second of the previous one (a double tap). */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		boolean fast = time - lastClickTime < 500;
		lastClickTime = time;
		return fast;
	}

	/** True when the camera can be opened (present and permitted). */
	public static boolean isCameraUseable() {
		Camera camera = null;
		try {
			camera = Camera.open();
			if (camera == null) {
				return false;
			}
			camera.setParameters(camera.getParameters());
			return true;
		} catch (RuntimeException e) {
			return false;
		} finally {
			if (camera != null) {
				camera.release();
			}
		}
	}

	// ---- upload -----------------------------------------------------------------------------

	/**
	 * Uploads one file to the picture store; the handler gets what 275 with the answer
	 * ({target:{picture_id, picture_url}}) or 276 on failure.
	 */
	public static void uploadFile(String path, Handler handler) {
		new UploadRequest(handler, Macro.uploadUrl, 0, path, "").uploadRequest();
	}
}
