/*
 * Turns byte counts and floats into short display values, the byte counts stepping through KB, MB
 * and GB by factors of 1024.
 */
package com.zz.utils;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Number formatting for labels.
 */
public class FormatUtils {

	/** A byte count as "512B", "1.50KB", "3.20MB" or "1.05GB". */
	public static String formatBytesInByte(long bytes) {
		// Below 1024 the count prints whole, and each step divides by 1024, so 1536 bytes gives
		// 1.5 and prints "1.50KB"; Locale.US keeps the decimal point a dot whatever the device
		// locale.
		if (bytes < 1024) return bytes + "B";
		double kb = bytes / 1024d;
		if (kb < 1024) return String.format(Locale.US, "%.2fKB", kb);
		double mb = kb / 1024d;
		if (mb < 1024) return String.format(Locale.US, "%.2fMB", mb);
		return String.format(Locale.US, "%.2fGB", mb / 1024d);
	}

	/** Rounds half up to two decimals: 0.375f gives 0.38f. */
	public static float formatFloatRound(float value) {
		// Float.toString gives the shortest decimal that reads back as the float, so rounding
		// works on the digits a user sees rather than on the binary value.
		return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
