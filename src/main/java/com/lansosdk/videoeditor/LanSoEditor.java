/*
 * Keeps static start-up state: the work folder, whether a key file was read, and a debug flag.
 * initSDK must run first, because isKeyLoaded and isLicensed both stay false until a non-empty key
 * asset has been read, and getWorkDir returns null until then.
 */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.util.Log;

import com.lansosdk.box.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/** Engine start-up: loads the licence key file from the app's assets and sets the work folder. */
public class LanSoEditor {
    private static final String TAG = "LanSoEditor";
    /** Error code the engine reports when its licence refuses a render, preview or export. */
    public static final int ERROR_LICENCE = -4001;
    private static boolean debugInfo = false;
    private static boolean keyLoaded = false;
    private static String workDir;

    public static void setDebugInfoEnable(boolean enable) {
        debugInfo = enable;
    }

    public static boolean isDebugInfoEnable() {
        return debugInfo;
    }

    /** Returns false when the key file is absent or empty; the engine then refuses its licensed parts. */
    public static boolean initSDK(Context context, String keyName, String dir) {
        // Stored before any check, so even a failed call updates the work folder.
        workDir = dir;
        if (dir != null) {
            // mkdirs also creates any missing parent folders.
            new File(dir).mkdirs();
        }
        // Reset first, so a repeat call whose key is missing clears an earlier success.
        keyLoaded = false;
        // A null context or key name skips the read, so keyLoaded stays false and the error below
        // is logged.
        if (context != null && keyName != null) {
            InputStream in = null;
            try {
                in = context.getAssets().open(keyName);
                // Reads a single byte; -1 means the asset is empty, which counts as not loaded.
                keyLoaded = in.read() >= 0;
            } catch (IOException e) {
                keyLoaded = false;
            } finally {
                // Closed in finally, so the asset stream is released whether the read succeeds or
                // throws.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        if (!keyLoaded) {
            Log.e(TAG, "licence key file not found: " + keyName);
        }
        return keyLoaded;
    }

    public static boolean isKeyLoaded() {
        return keyLoaded;
    }

    /** Whether the licence lets the engine render: a key file was found and the engine's check passes. */
    public static boolean isLicensed() {
        // Short-circuits, so MediaUtils is consulted only once a key has been loaded.
        return keyLoaded && MediaUtils.isEditLayerAvailable();
    }

    public static String getWorkDir() {
        return workDir;
    }
}
