/*
 * Converts between dp and pixels with the screen density, rounding to the nearest whole number by
 * adding 0.5 before the cast.
 */
package com.zz.utils;

import android.content.Context;

/**
 * dp / px conversion.
 */
public class DPUtils {

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int px2dp(Context context, float px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}
}
