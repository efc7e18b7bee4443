/*
 * Turns a template into an AexComposition. The whole stream is read into a string and parsed with
 * org.json, and the assets are indexed by id. The layer tree is then walked recursively through
 * precomp assets to collect image and text slots, with their times converted to seconds. The slots
 * are sorted by start time and numbered. Every failure is logged and reported as null, and the
 * async variants run the same parse on a new thread and post the result to the main looper.
 */
package com.lansosdk.LanSongAe.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lansosdk.aex.AexComposition;
import com.lansosdk.aex.LSOAexImage;
import com.lansosdk.aex.LSOAexText;
import com.lansosdk.aex.OnAexJsonParsedListener;
import com.lansosdk.aex.OnJsonParsedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Reads an AE (bodymovin) template JSON: size, frame rate, in/out frames, image assets placed by image layers, text layers. */
public class AexJsonParser {
    private static final String TAG = "AexJsonParser";
    private static final int LAYER_PRECOMP = 0;
    private static final int LAYER_IMAGE = 2;
    private static final int LAYER_TEXT = 5;

    public static AexComposition parse(String path) {
        try {
            // A missing or unreadable file ends here as null, since FileNotFoundException is an
            // IOException.
            return parse(new FileInputStream(path));
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + path, e);
            return null;
        }
    }

    /** Returns null when the stream is not a template JSON; the stream is closed. */
    public static AexComposition parse(InputStream in) {
        try {
            // readAll closes the stream before the JSON is parsed, so the stream is closed even
            // when a JSONException follows.
            return parseJson(new JSONObject(readAll(in)));
        } catch (IOException | JSONException e) {
            Log.e(TAG, "parse json error", e);
            return null;
        }
    }

    /**
     * Each call starts its own thread. The listener is called on the main thread, with null when
     * parsing failed.
     */
    public static void parseAsync(Context ctx, final String path, final OnJsonParsedListener listener) {
        run(new Runnable() {
            public void run() {
                post(listener, parse(path));
            }
        });
    }

    public static void parseAsync(Context ctx, final InputStream in, final OnJsonParsedListener listener) {
        run(new Runnable() {
            public void run() {
                // The stream is read and closed on the background thread, so the caller must not
                // touch it after this call.
                post(listener, parse(in));
            }
        });
    }

    /**
     * Works like the other variants, but hands the composition to a listener typed on AexJsonData,
     * which AexComposition extends.
     */
    public static void parseAsync(Context ctx, final String path, final OnAexJsonParsedListener listener) {
        run(new Runnable() {
            public void run() {
                final AexComposition c = parse(path);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        listener.onParsed(c);
                    }
                });
            }
        });
    }

    private static void run(Runnable r) {
        new Thread(r, TAG).start();
    }

    private static void post(final OnJsonParsedListener listener, final AexComposition c) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onJsonParsed(c);
            }
        });
    }

    static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KiB chunks until read returns -1. Decoding happens once at the end, so a
            // multi-byte UTF-8 character split across two chunks stays intact.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    static AexComposition parseJson(JSONObject root) throws JSONException {
        // fr, w, h and op are required: getDouble and getInt throw JSONException when one is
        // missing, which parse turns into null. Only ip defaults, to 0.
        float fr = (float) root.getDouble("fr");
        AexComposition comp = new AexComposition(root.getInt("w"), root.getInt("h"), fr,
                (float) root.optDouble("ip", 0), (float) root.getDouble("op"));
        // Assets are stored by id so that image and precomp layers can find what their refId
        // points to. A later asset with the same id replaces the earlier one.
        Map<String, JSONObject> assets = new HashMap<String, JSONObject>();
        JSONArray arr = root.optJSONArray("assets");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            JSONObject a = arr.getJSONObject(i);
            assets.put(a.optString("id"), a);
        }
        List<LSOAexImage> images = new ArrayList<LSOAexImage>();
        List<LSOAexText> texts = new ArrayList<LSOAexText>();
        // The walk starts at frame offset 0 with one seen list shared by the whole recursion, so
        // each image asset is collected once, however many layers or precomps place it.
        readLayers(root.optJSONArray("layers"), 0f, fr, assets, images, texts, new ArrayList<String>());
        // Sorting uses the start second only. Collections.sort is stable, so slots with equal
        // starts keep the order in which the walk met them.
        Comparator<Object> byStart = new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return Float.compare(start(a), start(b));
            }
        };
        Collections.sort(images, byStart);
        Collections.sort(texts, byStart);
        // index becomes the slot's rank in time order, overwriting the 0 given in readLayers.
        for (int i = 0; i < images.size(); i++) {
            images.get(i).index = i;
        }
        for (int i = 0; i < texts.size(); i++) {
            texts.get(i).index = i;
        }
        // The slots are appended to the composition's own lists, the same lists that getImages,
        // getTexts and LSOAeDrawable read.
        comp.getImages().addAll(images);
        comp.getTexts().addAll(texts);
        return comp;
    }

    private static float start(Object o) {
        // Any object that is not an LSOAexImage is cast to LSOAexText, so this comparator works
        // only on the two slot lists.
        return o instanceof LSOAexImage ? ((LSOAexImage) o).startTimeS : ((LSOAexText) o).startTimeS;
    }

    /** offset: frame at which this layer list starts in the main composition. */
    private static void readLayers(JSONArray layers, float offset, float fr, Map<String, JSONObject> assets,
                                   List<LSOAexImage> images, List<LSOAexText> texts, List<String> seen) throws JSONException {
        for (int i = 0; layers != null && i < layers.length(); i++) {
            JSONObject l = layers.getJSONObject(i);
            int ty = l.optInt("ty", -1);
            // Layer frames are local to their own list, and adding offset moves them onto the main
            // timeline. Example: a layer with ip 10 and op 60, inside a precomp placed with st 30,
            // at 25 fps starts at (10 + 30) / 25 = 1.6 s and lasts 50 / 25 = 2 s.
            float ip = (float) l.optDouble("ip", 0) + offset;
            float op = (float) l.optDouble("op", 0) + offset;
            float startS = ip / fr;
            float durS = (op - ip) / fr;
            // With a null fallback, a layer without refId yields null, which the branches below
            // test for.
            String ref = l.optString("refId", null);
            // Only the first layer that uses an image asset makes a slot, so the slot's start and
            // length come from that layer. A refId with no matching asset is skipped and is not
            // marked as seen.
            if (ty == LAYER_IMAGE && ref != null && !seen.contains(ref)) {
                JSONObject a = assets.get(ref);
                if (a != null) {
                    seen.add(ref);
                    images.add(new LSOAexImage(0, ref, a.optInt("w"), a.optInt("h"), startS, durS));
                }
            } else if (ty == LAYER_TEXT) {
                // Every text layer becomes a slot, even when its text cannot be found.
                texts.add(new LSOAexText(0, textOf(l), startS, durS));
            } else if (ty == LAYER_PRECOMP && ref != null && assets.containsKey(ref)) {
                // Only st shifts the nested layers; the precomp layer's own ip and op are not
                // applied to them.
                float st = (float) l.optDouble("st", 0);
                // The recursion shares images, texts and seen, and each nested precomp adds its st
                // to the running offset.
                readLayers(assets.get(ref).optJSONArray("layers"), offset + st, fr, assets, images, texts, seen);
            }
        }
    }

    private static String textOf(JSONObject layer) {
        // Follows t.d.k[0].s.t, the first text keyframe. Any missing step along the way yields an
        // empty string.
        JSONObject d = layer.optJSONObject("t") == null ? null : layer.optJSONObject("t").optJSONObject("d");
        JSONArray k = d == null ? null : d.optJSONArray("k");
        JSONObject first = k == null || k.length() == 0 ? null : k.optJSONObject(0);
        JSONObject s = first == null ? null : first.optJSONObject("s");
        return s == null ? "" : s.optString("t", "");
    }
}
