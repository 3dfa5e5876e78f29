package com.norvonix.parent.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A server time ("yyyy-MM-dd HH:mm:ss") told relative to now: 刚刚, N分钟前, N小时前, 昨天, N天前,
 * N个月前, N年前.
 */
public class RelativeDateFormat {

	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;

	/** Text that is not a server time comes back unchanged (null as ""). */
	public static String format(String time) {
		if (time == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
		} catch (ParseException e) {
			return time;
		}
		return format(date);
	}

	public static String format(Date date) {
		long delta = System.currentTimeMillis() - date.getTime();
		if (delta < ONE_MINUTE) {
			return "刚刚";
		}
		if (delta < ONE_HOUR) {
			return delta / ONE_MINUTE + "分钟前";
		}
		if (delta < ONE_DAY) {
			return delta / ONE_HOUR + "小时前";
		}
		if (delta < 2 * ONE_DAY) {
			return "昨天";
		}
		if (delta < 30 * ONE_DAY) {
			return delta / ONE_DAY + "天前";
		}
		if (delta < 365 * ONE_DAY) {
			return delta / (30 * ONE_DAY) + "个月前";
		}
		return delta / (365 * ONE_DAY) + "年前";
	}
}
