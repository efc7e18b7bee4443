/*
 * Streams the top-level object of a mask animation JSON with a JsonReader. It keeps only w, h, fr,
 * ip and op and skips every other value, including large layer arrays, without building them in
 * memory.
 */
package com.lansosdk.LanSongAe.parser;

import android.util.JsonReader;

import com.lansosdk.LanSongAe.AeComposition;

import java.io.IOException;

/** Reads the top-level size, frame rate and in/out frames of a mask animation JSON. */
public class CompositionParser {
    public static AeComposition parse(JsonReader reader) throws IOException {
        int w = 0, h = 0;
        // Keys that are absent stay 0. A missing fr therefore gives a duration of 0 in
        // AeComposition rather than a division by zero.
        float fr = 0, ip = 0, op = 0;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("w".equals(name)) {
                w = reader.nextInt();
            } else if ("h".equals(name)) {
                h = reader.nextInt();
            } else if ("fr".equals(name)) {
                fr = (float) reader.nextDouble();
            } else if ("ip".equals(name)) {
                ip = (float) reader.nextDouble();
            } else if ("op".equals(name)) {
                op = (float) reader.nextDouble();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // Closing the reader also closes the stream under it.
        reader.close();
        return new AeComposition(w, h, fr, ip, op);
    }
}
