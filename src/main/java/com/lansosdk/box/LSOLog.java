/*
 * Static logcat wrappers that all share one tag; logListener is a public static slot that this
 * class itself never calls.
 */
package com.lansosdk.box;

import android.util.Log;

/**
 * The engine's log: writes to logcat under one tag; LogHandler also forwards messages to
 * logListener when one is set.
 */
public class LSOLog {

    public interface OnLogOutListener {
        void onLogOut(int level, String message);
    }

    private static final String TAG = "LanSongSDK";

    public static OnLogOutListener logListener;

    /**
     * Accepts any object; String.valueOf turns null into the text null instead of throwing.
     */
    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Exception e) {
        Log.e(TAG, msg, e);
    }
}
