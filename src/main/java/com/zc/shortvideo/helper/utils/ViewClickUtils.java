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
            // A slow click records its time, so the next click is compared against it.
            lastClickTime = time;
            return false;
        }
    }
}
