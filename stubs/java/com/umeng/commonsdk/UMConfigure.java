// Stand-in for the Umeng analytics configuration (com.umeng.commonsdk.UMConfigure): nothing is
// collected or sent; it keeps the settings the app passes.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;
    private static String channel;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Keeps only channelName; appKey, deviceType and pushSecret are dropped.
     */
    public static void init(Context context, String appKey, String channelName, int deviceType, String pushSecret) {
        channel = channelName;
    }
}
