/*
 * Builds unique output paths and wraps small java.io file tasks. Every path builder funnels into
 * createFilePath(Object, String), which names the file from the wall-clock millisecond plus a
 * process-wide counter, so two calls in the same millisecond still differ. The many zero- and
 * one-argument names are aliases that differ only in suffix: .mp4 by default, or .m4a, .tmp or
 * .png. The existence, readability and delete helpers treat a null path as absent or as nothing to
 * do.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * File helpers of the engine: new unique paths under the temp dir, existence checks, deletes.
 */
public class FileUtils2 {

    /**
     * incrementAndGet is atomic, so concurrent threads never receive the same number during one
     * process run.
     */
    private static final AtomicLong counter = new AtomicLong();

    public static String getFileDir() {
        String dir = LanSoEditorBox.getTempFileDir();
        // Creates the temp dir on first use. The boolean result is ignored, so a failure shows up
        // only when a file is later written there.
        new File(dir).mkdirs();
        return dir;
    }

    /** A new, not yet existing file in dir (the temp dir when null) ending with suffix. */
    public static String createFilePath(Object dir, String suffix) {
        String d = dir == null ? getFileDir() : dir.toString();
        // Adds a trailing separator so the file name is not glued onto the folder name: /a/b
        // becomes /a/b/ before the name is appended.
        if (!d.endsWith(File.separator)) {
            d += File.separator;
        }
        new File(d).mkdirs();
        // Accepts suffixes with or without the dot: mp4 and .mp4 both give .mp4.
        if (!suffix.startsWith(".")) {
            suffix = "." + suffix;
        }
        // The name is millis_counter plus suffix; for example, time 5000 and counter 3 with mp4
        // give 5000_3.mp4. Only the path is built; the file itself is not created.
        return d + System.currentTimeMillis() + "_" + counter.incrementAndGet() + suffix;
    }

    public static String createFilePath(String suffix) {
        return createFilePath(null, suffix);
    }

    public static String createFilePathWithSuffix(String suffix) {
        return createFilePath(null, suffix);
    }

    public static String newFilePath(String suffix) {
        return createFilePath(null, suffix);
    }

    public static String newTempPath(String suffix) {
        return createFilePath(null, suffix);
    }

    public static String createFilePath() {
        return createFilePath(null, ".mp4");
    }

    public static String createMergePath() {
        return createFilePath(null, ".mp4");
    }

    public static String createOutputPath() {
        return createFilePath(null, ".mp4");
    }

    public static String createTempVideoPath() {
        return createFilePath(null, ".mp4");
    }

    public static String createVideoPath() {
        return createFilePath(null, ".mp4");
    }

    public static String createTempPath() {
        return createFilePath(null, ".mp4");
    }

    public static String newOutputPath() {
        return createFilePath(null, ".mp4");
    }

    public static String newTempPath() {
        return createFilePath(null, ".mp4");
    }

    public static String newVideoPath() {
        return createFilePath(null, ".mp4");
    }

    public static String createTempAudioPath() {
        return createFilePath(null, ".m4a");
    }

    public static String createTempFilePath() {
        return createFilePath(null, ".tmp");
    }

    public static boolean fileExist(String path) {
        // A null path counts as absent rather than throwing.
        return path != null && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return fileExist(path);
    }

    public static boolean exists(String path) {
        return fileExist(path);
    }

    public static boolean isReadable(String path) {
        return path != null && new File(path).canRead();
    }

    /**
     * Accepts any object and deletes the file named by its toString(); the result of delete() is
     * ignored.
     */
    public static void deleteFile(Object path) {
        if (path != null) {
            new File(path.toString()).delete();
        }
    }

    public static void delete(String path) {
        deleteFile(path);
    }

    /**
     * Close failures are swallowed so cleanup code cannot throw.
     */
    public static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Writes the bitmap as a PNG to a new temp file and returns its path, or null on failure. */
    public static String saveBitmap(Bitmap bitmap) {
        String path = createFilePath(null, ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            // PNG is lossless, so Bitmap.compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (IOException e) {
            // An IOException from opening the stream is logged and turns into a null result.
            LSOLog.e("save bitmap error.", e);
            return null;
        } finally {
            // The stream is closed on both paths; close errors are ignored because the result is
            // already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
