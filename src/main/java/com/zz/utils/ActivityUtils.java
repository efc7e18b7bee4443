/*
 * Tells whether an activity can no longer be used: null, finishing or destroyed.
 */
package com.zz.utils;

import android.app.Activity;

public class ActivityUtils {

	/** True when the activity is gone, finishing or destroyed. */
	public static boolean isFinished(Activity activity) {
		return activity == null || activity.isFinishing() || activity.isDestroyed();
	}
}
