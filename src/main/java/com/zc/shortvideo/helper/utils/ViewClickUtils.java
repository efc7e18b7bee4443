package com.zc.shortvideo.helper.utils;

public class ViewClickUtils {
    private static final String TAG = "ViewClickUtils";
    private static long lastClickTime;

    /**
     * Returns true when a click comes within 1500 ms of the previous one.
     */
    public static boolean isFastDoubleClick() {
        if (lastClickTime == 0) {
            lastClickTime = System.currentTimeMillis();
            return false;
        }
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 1500) {
            lastClickTime = time;
            return true;
        } else {
            // A slow click clears the state, so the next click is always let through without
            // comparing times.
            lastClickTime = 0;
            return false;
        }
    }
}
