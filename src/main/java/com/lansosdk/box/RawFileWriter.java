/*
 * Opens the stream in the constructor, and writes to it or closes it under the instance lock; if
 * the open fails, every later call does nothing.
 */
package com.lansosdk.box;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes raw bytes (frames, PCM) one block after another to a new file. Each block reaches the
 * file at once (no buffering), as the extractors read frames back while writing. close may be
 * called more than once.
 */
public class RawFileWriter {
    private OutputStream out;

    public RawFileWriter(String path) {
        try {
            // FileOutputStream truncates any existing file at this path rather than appending to
            // it.
            out = new FileOutputStream(path);
        } catch (IOException e) {
            LSOLog.e("RawFileWriter cannot open file: " + path, e);
        }
    }

    public synchronized void write(byte[] data) {
        // Skips a null stream or null data, so calls after close or after a failed open do
        // nothing.
        if (out == null || data == null) {
            return;
        }
        try {
            out.write(data);
        } catch (IOException e) {
            // A failed write is logged and the stream stays open for later blocks.
            LSOLog.e("RawFileWriter write error.", e);
        }
    }

    public synchronized void close() {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            LSOLog.e("RawFileWriter close error.", e);
        }
        // Nulled even when close throws, so the stream is never closed twice.
        out = null;
    }
}
