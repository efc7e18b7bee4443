/*
 * Callback type of LSOLoadAeJsons, called once on the main thread.
 */
package com.lansosdk.LanSongAe;

/** Told when LSOLoadAeJsons has read the templates: one drawable per JSON read (an empty array when none could be). */
public interface OnLSOAeJsonLoadedListener {
    void onCompositionsLoaded(LSOAeDrawable[] drawables);
}
