/*
 * Supplies the device ids sent with requests. It wraps the library's IMEI and Android id lookups
 * and reads the OAID kept by the application object.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zc.shortvideo.helper.application.MyApplication;

/**
 * Device identifiers the app sends with its requests.
 */
public class DeviceUtils {

    /**
     * The IMEI; when the system gives none (no permission, API 29+) and orAndroidId is set, the
     * Android id instead; else "".
     */
    public static String getImei(Context context, boolean orAndroidId) {
        String imei = com.zz.utils.DeviceUtils.getImei(context);
        if (TextUtils.isEmpty(imei) && orAndroidId) {
            imei = com.zz.utils.DeviceUtils.getAndroidId(context);
        }
        // Never returns null; callers can append the result without a check.
        return imei == null ? "" : imei;
    }

    /** The advertising id (OAID) MiitHelper reported at start, or null. */
    public static String getOAID() {
        // Null until the application object has stored an id.
        return MyApplication.getInstance().getOAID();
    }
}
