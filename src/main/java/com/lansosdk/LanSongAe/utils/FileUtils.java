/*
 * A single path check used before loading: null paths, directories, unreadable files and
 * zero-length files all fail it.
 */
package com.lansosdk.LanSongAe.utils;

import java.io.File;

/** File checks of the AE loader. */
public class FileUtils {
    /** A readable, non-empty regular file. */
    public static boolean isFileValid(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        return f.isFile() && f.canRead() && f.length() > 0;
    }
}
