/*
 * Copies bundled assets out to real files and builds small bitmaps for the speech helpers.
 * Everything is static and holds no state, apart from the copied files kept under the app's files
 * folder.
 */
package com.zc.shortvideo.helper.tts.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: copies bundled assets out to files (animation JSON, background images) and checks
 * paths.
 */
public class FileUtil {

    /**
     * Null-safe: a null path counts as missing rather than throwing.
     */
    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Copies the asset at the assets root; see {@link #copyAssets(Context, String, String)}. */
    public static String copyAssets(Context context, String assetName) {
        // An empty dir makes the asset path the bare asset name, with no leading separator.
        return copyAssets(context, "", assetName);
    }

    /**
     * Copies assets/dir/assetName into the app's files folder (once) and returns the copy's path,
     * or null when the asset cannot be read.
     */
    public static String copyAssets(Context context, String dir, String assetName) {
        // For example, dir "json" and name "a.json" give "json/a.json"; a null or empty dir gives
        // "a.json".
        String assetPath = dir == null || dir.isEmpty() ? assetName : dir + "/" + assetName;
        // External app storage is preferred; the internal files folder is used when the external
        // one is unavailable and the call returns null.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File target = new File(new File(root, "assets"), assetPath);
        // A non-empty earlier copy is reused as it is, so later changes to the bundled asset are
        // not copied out again.
        if (target.isFile() && target.length() > 0) {
            return target.getAbsolutePath();
        }
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetPath);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports no more bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A partly written file is removed, so the length check above cannot later mistake it
            // for a finished copy and the next call tries again.
            target.delete();
            return null;
        }
        return target.getAbsolutePath();
    }

    /** A fully transparent bitmap of the given size (at least 1 x 1). */
    public static Bitmap getAlphaBitmap(int width, int height) {
        // Sizes of zero or below are raised to 1, because createBitmap rejects them.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        return bitmap;
    }
}
