/*
 * Creates GradientDrawable backgrounds, either one solid colour or a two-colour gradient in the
 * given orientation. Corner radii are converted from dp to pixels through MeasureUtil.dip2px.
 */
package com.zz.ui.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded backgrounds made in code.
 */
public class DesignUtils {

	/** A solid rounded rectangle; radius in dp. */
	public static GradientDrawable createGradientDrawable(Context context, int color, int radiusDp) {
		// Each call makes a new drawable, so callers never share one mutable instance.
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(MeasureUtil.dip2px(context, radiusDp));
		return drawable;
	}

	/** A rounded rectangle filled with a gradient from startColor to endColor; radius in dp. */
	public static GradientDrawable createGradientDrawable(Context context, GradientDrawable.Orientation orientation,
			int startColor, int endColor, int radiusDp) {
		GradientDrawable drawable = new GradientDrawable(orientation, new int[]{startColor, endColor});
		drawable.setCornerRadius(MeasureUtil.dip2px(context, radiusDp));
		return drawable;
	}
}
