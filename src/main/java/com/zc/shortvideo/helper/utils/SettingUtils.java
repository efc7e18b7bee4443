/*
 * Reads and writes boolean scanning and playback preferences through ConfigUtils, with one getter
 * and setter pair per key. Each getter supplies its own default for a key that was never set: true
 * for scanDisk, ScanNoMedia, SaveRecord and playResume, and false for ScanYinCangDir. The two
 * MediaCodec getters fall back to the current GSYVideoType settings instead of a constant.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;

import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.zz.utils.ConfigUtils;

public class SettingUtils {
    public static void setScanDisk(Context context, boolean value) {
        ConfigUtils.setBoolean(context, "scanDisk", value);
    }

    public static boolean isScanDisk(Context context) {
        return ConfigUtils.getBoolean(context, "scanDisk", true);
    }

    /**
     * Keys are case-sensitive and mixed in case ('scanDisk' against 'ScanYinCangDir'), so each
     * getter must use exactly the key its setter writes.
     */
    public static void setScanYinCangDir(Context context, boolean value) {
        ConfigUtils.setBoolean(context, "ScanYinCangDir", value);
    }

    public static boolean isScanYinCangDir(Context context) {
        return ConfigUtils.getBoolean(context, "ScanYinCangDir", false);
    }

    public static void setScanNoMedia(Context context, boolean value) {
        ConfigUtils.setBoolean(context, "ScanNoMedia", value);
    }

    public static boolean isScanNoMedia(Context context) {
        return ConfigUtils.getBoolean(context, "ScanNoMedia", true);
    }

    public static void setSaveRecord(Context context, boolean value) {
        ConfigUtils.setBoolean(context, "SaveRecord", value);
    }

    public static boolean isSaveRecord(Context context) {
        return ConfigUtils.getBoolean(context, "SaveRecord", true);
    }

    public static void setPlayResume(Context context, boolean value) {
        ConfigUtils.setBoolean(context, "playResume", value);
    }

    public static boolean isPlayResume(Context context) {
        return ConfigUtils.getBoolean(context, "playResume", true);
    }

    public static void setMediaCodec(Context context, boolean value) {
        ConfigUtils.setBoolean(context, "MediaCodec", value);
    }

    /**
     * Until set, this returns GSYVideoType.isMediaCodec() as it is at call time. Once set, the
     * stored value is returned whatever the player's state.
     */
    public static boolean isMediaCodec(Context context) {
        return ConfigUtils.getBoolean(context, "MediaCodec", GSYVideoType.isMediaCodec());
    }

    public static void setMediaCodecTexture(Context context, boolean value) {
        ConfigUtils.setBoolean(context, "MediaCodecTexture", value);
    }

    public static boolean isMediaCodecTexture(Context context) {
        return ConfigUtils.getBoolean(context, "MediaCodecTexture", GSYVideoType.isMediaCodecTexture());
    }

}
