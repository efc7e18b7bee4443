/*
 * Parses every path in turn on one new thread with AexJsonParser and wraps each successful result
 * in an LSOAeDrawable. The whole array is then posted to the main looper in a single callback, in
 * input order.
 */
package com.lansosdk.LanSongAe;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lansosdk.LanSongAe.parser.AexJsonParser;
import com.lansosdk.aex.AexComposition;

import java.util.ArrayList;
import java.util.List;

/** Reads AE template JSON files off the caller's thread and hands the drawables back on the main thread. */
public class LSOLoadAeJsons {
    public static void loadAsync(Context context, final String[] jsonPaths, final OnLSOAeJsonLoadedListener listener) {
        new Thread(new Runnable() {
            public void run() {
                List<LSOAeDrawable> list = new ArrayList<LSOAeDrawable>();
                for (String path : jsonPaths) {
                    // Null paths and files that fail to parse are dropped, so the result can be
                    // shorter than jsonPaths, and its positions no longer match the input.
                    AexComposition c = path == null ? null : AexJsonParser.parse(path);
                    if (c != null) {
                        list.add(new LSOAeDrawable(path, c));
                    }
                }
                final LSOAeDrawable[] result = list.toArray(new LSOAeDrawable[0]);
                // The result is always delivered on the main thread, even when loadAsync was
                // called there. With a null listener the parsing still runs and its result is
                // discarded.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onCompositionsLoaded(result);
                        }
                    }
                });
            }
        }, "LSOLoadAeJsons").start();
    }
}
