/*
 * Writes an int pixel array raw, with no header, so whoever reads it must know the width and
 * height. Each pixel takes 4 bytes, so a 720x1280 frame makes 3,686,400 bytes.
 */
package com.lansosdk.LanSongAe.utils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Writes a frame's ARGB pixels to a file, one big-endian int each. */
public class PixelFileWriter {
    public static void write(String path, int[] pixels) throws IOException {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(path)));
        try {
            for (int p : pixels) {
                out.writeInt(p);
            }
        } finally {
            // Closing flushes the buffer. The file is created or truncated even for an empty
            // array.
            out.close();
        }
    }
}
