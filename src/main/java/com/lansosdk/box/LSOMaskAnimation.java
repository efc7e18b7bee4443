/*
 * Holds a parsed AE composition and copies its size, frame count and duration into fields.
 * parseJson opens a reader from a JsonSource and parses it. readComposition() runs once parsedData
 * is set, and markParsed() comes last.
 */
package com.lansosdk.box;

import android.util.JsonReader;

import com.lansosdk.LanSongAe.AeComposition;
import com.lansosdk.LanSongAe.JsonSource;
import com.lansosdk.LanSongAe.parser.CompositionParser;

import java.io.IOException;

/**
 * A mask animation whose AE JSON is parsed off the caller's thread (MaskAnimationParseRunnable);
 * the parsed composition gives its size, frame count and duration.
 */
public class LSOMaskAnimation {
    public AeComposition parsedData;
    int width;
    int height;
    int frameCount;
    long durationUs;
    /**
     * volatile: the write in markParsed publishes the fields set before it, so a thread that sees
     * true also sees them filled.
     */
    volatile boolean parsed;

    static AeComposition parseJson(JsonSource source) throws IOException {
        JsonReader reader = source.openReader();
        try {
            return CompositionParser.parse(reader);
        } finally {
            // Runs in finally, so the reader is closed even when parsing throws.
            reader.close();
        }
    }

    final void readComposition() {
        // With no composition the fields keep their old values, which are 0 on a fresh object.
        if (parsedData != null) {
            width = parsedData.width;
            height = parsedData.height;
            frameCount = parsedData.getFrameCount();
            // Milliseconds to microseconds: 2,500 ms becomes 2,500,000 us.
            durationUs = parsedData.getDurationMs() * 1000L;
        }
    }

    final void markParsed() {
        parsed = true;
    }
}
