/*
 * Static helpers that set window flags, the status bar colour and, from Android P on, the cutout
 * layout mode on a given window. The two notchNoImmersive methods keep the bar and lay content out
 * below it. immersiveShowStatusBar lays content under a transparent bar, and
 * fullScreenImmersiveStatusBar hides the bar. getHasNotch only reads a system string resource and
 * touches no window.
 */
package com.zz.ui.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar styling for screens with and without a display cutout (notch).
 */
public class NotchAdapter {

	/** True when the built-in display declares a cutout. */
	public static boolean getHasNotch() {
		Resources res = Resources.getSystem();
		int id = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
		// An identifier of 0 means the system has no such resource, so no cutout is reported; an
		// empty or blank string also counts as none.
		if (id == 0) return false;
		try {
			String cutout = res.getString(id);
			return cutout != null && !cutout.trim().isEmpty();
		} catch (Resources.NotFoundException e) {
			return false;
		}
	}

	/** Keeps the status bar shown, black, with the content below it (clear of the notch). */
	public static void notchNoImmersive(Window window) {
		notchNoImmersive(window, Color.BLACK);
	}

	/** Keeps the status bar shown in color, with the content below it (clear of the notch). */
	public static void notchNoImmersive(Window window, int color) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The system paints the status bar colour only while this flag is set.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color);
		// layoutInDisplayCutoutMode exists from API 28, so older versions skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
			window.setAttributes(lp);
		}
	}

	/** Content drawn under a transparent status bar that stays shown. */
	public static void immersiveShowStatusBar(Window window) {
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(Color.TRANSPARENT);
		window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/** Full screen: status bar hidden, content using the cutout area too. */
	public static void fullScreenImmersiveStatusBar(Window window) {
		window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams lp = window.getAttributes();
			// SHORT_EDGES lets the window extend into the cutout on the short edges of the screen.
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			window.setAttributes(lp);
		}
		window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}
}
