package com.zc.shortvideo.helper.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders (under its own folder on external storage, .LYVEditor), the public folders
 * results are saved to, the agreement/privacy pages and the ad switch.
 */
public class Constants {
    /** The app's root folder on external storage (no trailing separator). */
    public static final String FILEPATH =
            new File(Environment.getExternalStorageDirectory(), ".LYVEditor").getAbsolutePath();
    // Folders below end with a separator: callers both append a name and use new File(dir, name).
    public static final String AE_PATH = FILEPATH + "/ae/";
    public static final String AUDIO_PATH = FILEPATH + "/audio/";
    public static final String CANVAS_PATH = FILEPATH + "/canvas/";
    public static final String DB_PATH = FILEPATH + "/db/";
    public static final String DOWNLOAD_PATH = FILEPATH + "/download/";
    public static final String IMAGECACHE_PATH = FILEPATH + "/imagecache/";
    public static final String MUSIC_PATH = FILEPATH + "/music/";
    public static final String MV_PATH = FILEPATH + "/mv/";
    public static final String SOUND_PATH = FILEPATH + "/sound/";
    public static final String STICKER_PATH = FILEPATH + "/sticker/";
    public static final String VIDEO_PATH = FILEPATH + "/video/";
    private static final String TEMP_PATH = FILEPATH + "/temp/";
    private static final String WORKS_PATH = FILEPATH + "/works/";

    private static final String URL_HOST = "https://api.app-host.example:808/follow-video";
    private static final String PREFS = "constants";
    private static final String KEY_SHOW_AD = "show_ad";

    /**
     * The APK signature (md5 of the signing certificates) a release build must carry; compared
     * in SignUtils.check. No key is kept in this copy.
     */
    public static String getSign() {
        return "APK_SIGN_MD5_PLACEHOLDER";
    }

    public static String getAgreementUrl() {
        return URL_HOST + "/agreement.html";
    }

    public static String getPrivacyUrl() {
        return URL_HOST + "/privacy.html";
    }

    /** A new .mp4 in the public camera folder (where finished videos are saved). */
    public static String getCameraTargetPath() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        return newFile(dir, ".mp4");
    }

    /** Where a finished video is saved for the gallery. */
    public static String getSystemImagePath() {
        return getCameraTargetPath();
    }

    /** Where a finished voice-over is saved for the music apps. */
    public static String getSystemMusicPath() {
        return newFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), ".mp3");
    }

    /** A new temporary .mp4 (output of a tool, before it is saved). */
    public static String getVideoTempPath() {
        return newFile(new File(TEMP_PATH), ".mp4");
    }

    /** A new temporary .mp3. */
    public static String getAudioTempPath() {
        return newFile(new File(TEMP_PATH), ".mp3");
    }

    public static String getAudioTempPath(String name) {
        return new File(mkdirs(new File(TEMP_PATH)), name).getAbsolutePath();
    }

    /** The cached copy of a bundled example video, by name. */
    public static String getVideoCachePath(String name) {
        return new File(mkdirs(new File(VIDEO_PATH)), name + ".mp4").getAbsolutePath();
    }

    /** A new file for a finished article video. */
    public static String getArticleVideoPath() {
        return newFile(new File(WORKS_PATH), ".mp4");
    }

    /** The file for a finished article voice-over, by its name. */
    public static String getArticleVoicePath(String name) {
        return new File(mkdirs(new File(WORKS_PATH)), name).getAbsolutePath();
    }

    /** Whether ads are shown (the ad configuration's "ad_display"); on until it says otherwise. */
    public static boolean isShowAd(Context context) {
        return prefs(context).getBoolean(KEY_SHOW_AD, true);
    }

    public static void setShowAd(Context context, boolean showAd) {
        prefs(context).edit().putBoolean(KEY_SHOW_AD, showAd).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String newFile(File dir, String suffix) {
        return new File(mkdirs(dir), System.currentTimeMillis() + suffix).getAbsolutePath();
    }

    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
