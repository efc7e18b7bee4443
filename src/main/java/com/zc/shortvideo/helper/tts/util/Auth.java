/*
 * Holds the speech service's app id, app key and secret key in one lazily created, process-wide
 * instance. Callers get that instance from getInstance and read the three values through its
 * getters.
 */
package com.zc.shortvideo.helper.tts.util;

import android.content.Context;

/**
 * The speech service credentials (app id, app key, secret key). None are shipped with this
 * project: all three are empty.
 */
public class Auth {
    private static Auth instance;

    private final String appId = "";
    private final String appKey = "";
    private final String secretKey = "";

    private Auth(Context context) {
    }

    /**
     * Synchronized so that two threads calling at once still share a single instance; the context
     * is only looked at on the first call.
     */
    public static synchronized Auth getInstance(Context context) {
        if (instance == null) {
            instance = new Auth(context);
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }
}
