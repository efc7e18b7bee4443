/*
 * Formats times as text. Dates and clock times go through SimpleDateFormat in the device's time
 * zone, and durations go through parseSecond, which the millisecond variants call after dropping
 * the fraction of a second.
 */
package com.zz.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and duration labels.
 */
public class DateUtils {

	private static String format(String pattern, long timeMs) {
		// A new SimpleDateFormat is made on each call, because the class keeps state while
		// formatting and is not meant to be shared between threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMs));
	}

	/** Today as "yyyy-MM-dd". */
	public static String getToday() {
		return format("yyyy-MM-dd", System.currentTimeMillis());
	}

	/** A moment (ms) as "yyyy-MM-dd HH:mm:ss". */
	public static String parseLongTime(long timeMs) {
		return format("yyyy-MM-dd HH:mm:ss", timeMs);
	}

	/** A moment (ms) as "yyyy-MM-dd HH:mm". */
	public static String parseLongTimeToMinute(long timeMs) {
		return format("yyyy-MM-dd HH:mm", timeMs);
	}

	/** A moment (ms) as "yyyy年MM月dd日". */
	public static String parseYearMonthDayCN(long timeMs) {
		return format("yyyy年MM月dd日", timeMs);
	}

	/** Seconds as "mm:ss", or "HH:mm:ss" from one hour on (ffmpeg reads both). */
	public static String parseSecond(long seconds) {
		if (seconds < 0) seconds = 0;
		// Example: 3725 seconds gives h = 1, m = 2, s = 5, so "01:02:05"; 125 seconds gives
		// "02:05". Negative input shows as "00:00".
		long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
		if (h > 0) return String.format(Locale.US, "%02d:%02d:%02d", h, m, s);
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** Milliseconds as "mm:ss" in whole seconds: 65500 gives "01:05". */
	public static String parseVideoTime(long timeMs) {
		return parseSecond(timeMs / 1000);
	}

	/** Elapsed milliseconds as "mm:ss". */
	public static String parseCountDown(long timeMs) {
		return parseSecond(timeMs / 1000);
	}
}
