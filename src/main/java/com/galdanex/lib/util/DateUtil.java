/*
 * Formats the current time, or a server time in seconds, with a SimpleDateFormat pattern in the
 * default locale. It also gives local midnight of a day in milliseconds.
 */
package com.galdanex.lib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The app's date helper. The server sends times in seconds.
 */
public class DateUtil {

	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/**
	 * 某天零点的毫秒数，month从0开始
	 */
	public static long getTimeInMilli(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear zeroes the hour, minute, second and millisecond, so the result is midnight in the
		// default time zone.
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis();
	}

	/**
	 * 把Unix时间（秒）按pattern格式化
	 */
	public static String getDate(long seconds, String pattern) {
		// Seconds become milliseconds; for example, 90 becomes 90000.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
	}

}
