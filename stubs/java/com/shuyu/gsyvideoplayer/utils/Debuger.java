// Stand-in for the GSYVideoPlayer library (not served): its switchable debug log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {
    private static final String TAG = "GSYVideoPlayer";
    private static boolean sDebug;

    public static void enable() {
        sDebug = true;
    }

    public static void disable() {
        sDebug = false;
    }

    public static void printfLog(String log) {
        if (sDebug && log != null) {
            Log.i(TAG, log);
        }
    }

    public static void printfError(String log) {
        if (sDebug && log != null) {
            Log.e(TAG, log);
        }
    }
}
