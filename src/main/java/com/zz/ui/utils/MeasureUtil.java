/*
 * Reads the display metrics of the given context's resources for pixel sizes and dp conversion.
 */
package com.zz.ui.utils;

import android.content.Context;

/**
 * dp conversion and screen size in px.
 */
public class MeasureUtil {

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 2.75 is 13.75,
		// which gives 14.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
