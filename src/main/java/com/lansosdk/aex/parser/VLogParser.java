/*
 * Makes one streaming pass over the top-level JSON with JsonReader. During the pass it collects
 * asset sizes and the frame spans of top-level image layers into temporary collections. Only after
 * the pass does it build one LSOVLogAsset per image layer, because assets and layers can appear in
 * either order. Nested values inside assets and layers are skipped, so precomp contents are never
 * read.
 */
package com.lansosdk.aex.parser;

import android.util.JsonReader;
import android.util.JsonToken;

import com.lansosdk.VLog.LSOVLogAsset;
import com.lansosdk.VLog.VLogBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** Reads a VLog template (AE JSON): frame rate and size, and one video slot per image layer, named by its asset id. */
public class VLogParser {
    public static VLogComposition parse(JsonReader reader) throws IOException {
        VLogComposition c = new VLogComposition();
        Map<String, int[]> assetSizes = new HashMap<String, int[]>();
        java.util.List<Object[]> imageLayers = new java.util.ArrayList<Object[]>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if ("fr".equals(name)) {
                c.frameRate = (float) reader.nextDouble();
            } else if ("w".equals(name)) {
                c.width = reader.nextInt();
            } else if ("h".equals(name)) {
                c.height = reader.nextInt();
            } else if ("assets".equals(name) && reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    Map<String, Object> a = readFlat(reader);
                    // A missing w or h becomes -1 through num.
                    assetSizes.put(String.valueOf(a.get("id")), new int[]{num(a.get("w")), num(a.get("h"))});
                }
                reader.endArray();
            } else if ("layers".equals(name) && reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    Map<String, Object> l = readFlat(reader);
                    // ty 2 marks an image layer, as in AexJsonParser. Layers without a refId are
                    // ignored.
                    if (num(l.get("ty")) == 2 && l.get("refId") != null) {
                        // Each entry is {refId, ip, op}. A missing ip or op reads as 0 through
                        // dbl.
                        imageLayers.add(new Object[]{l.get("refId"), dbl(l.get("ip")), dbl(l.get("op"))});
                    }
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        reader.close();
        // A missing or non-positive frame rate falls back to 25 fps for the time math only;
        // c.frameRate keeps the value that was read.
        float fr = c.frameRate > 0 ? c.frameRate : 25f;
        for (Object[] l : imageLayers) {
            VLogBody body = new VLogBody();
            // A refId with no matching asset leaves the body's width and height as VLogBody set
            // them.
            int[] size = assetSizes.get((String) l[0]);
            if (size != null) {
                body.width = size[0];
                body.height = size[1];
            }
            float ip = (Float) l[1], op = (Float) l[2];
            // Example: ip 50 and op 175 at 25 fps gives a 5 s slot starting at 2 s, so durationUs
            // is 5,000,000.
            body.durationUs = (long) ((op - ip) / fr * 1000000L);
            c.template.add(new LSOVLogAsset((String) l[0], ip / fr, (op - ip) / fr, body));
        }
        return c;
    }

    /** Reads an object's scalar members; nested values are skipped. */
    private static Map<String, Object> readFlat(JsonReader r) throws IOException {
        Map<String, Object> m = new HashMap<String, Object>();
        r.beginObject();
        while (r.hasNext()) {
            String n = r.nextName();
            JsonToken t = r.peek();
            if (t == JsonToken.NUMBER) {
                // Every number is stored as a Float, which is why ints such as ty are read back
                // through num and times through dbl.
                m.put(n, (float) r.nextDouble());
            } else if (t == JsonToken.STRING) {
                m.put(n, r.nextString());
            } else {
                r.skipValue();
            }
        }
        r.endObject();
        return m;
    }

    private static int num(Object o) {
        // Anything that is not a number, including an absent key, reads as -1, which the ty == 2
        // check never matches.
        return o instanceof Float ? ((Float) o).intValue() : -1;
    }

    private static Float dbl(Object o) {
        return o instanceof Float ? (Float) o : 0f;
    }
}
