/*
 * Sets a view's padding by start and end instead of left and right, passing the values straight
 * through.
 */
package com.zz.ui.utils;

import android.view.View;

public class ViewCalculateUtils {

	/** Padding by start/end (mirrored in right-to-left layouts), top and bottom, in px. */
	public static void setRelativePadding(View view, int start, int top, int end, int bottom) {
		view.setPaddingRelative(start, top, end, bottom);
	}
}
