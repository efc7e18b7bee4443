/*
 * Status bar helpers: transparencyBar lays content under a transparent bar. The light and dark
 * calls set or clear the light-status-bar flag only when given TYPE_ANDROID_M, which
 * StatusBarLightMode(Activity) returns on Android M and later.
 */
package com.zc.shortvideo.helper.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers. The "type" a light/dark call takes is the one StatusBarLightMode(Activity)
 * returned: 3 = Android M+ light-status-bar flag, 0 = not supported.
 */
public class StatusBarUtil {
    public static final int TYPE_ANDROID_M = 3;

    /** Transparent status bar with the content laid out beneath it. */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        // Clearing the translucent flag and adding the bar-backgrounds flag lets setStatusBarColor
        // take effect. The layout flags are OR-ed onto the current visibility so flags already set
        // are kept.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Dark icons on a light status bar; returns the type to pass to the other calls. */
    public static int StatusBarLightMode(Activity activity) {
        // For example, API 23 gives 3 and sets the flag, while API 21 gives 0 and leaves the bar
        // as it is; the caller keeps that 0 for later calls.
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? TYPE_ANDROID_M : 0;
        StatusBarLightMode(activity, type);
        return type;
    }

    public static void StatusBarLightMode(Activity activity, int type) {
        setLightFlag(activity, type, true);
    }

    /** Light icons on a dark status bar. */
    public static void StatusBarDarkMode(Activity activity, int type) {
        setLightFlag(activity, type, false);
    }

    private static void setLightFlag(Activity activity, int type, boolean light) {
        // Any type other than 3 does nothing, so a 0 from an older system turns both modes into
        // no-ops.
        if (type != TYPE_ANDROID_M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // The read-modify-write keeps every other system UI flag, and AND with the inverted
            // mask clears only the light-status-bar bit.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
