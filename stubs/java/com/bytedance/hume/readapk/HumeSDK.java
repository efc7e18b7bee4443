// Stand-in for the Hume channel reader (com.bytedance.hume.readapk.HumeSDK): no channel is written
// into this build's APK, so getChannel gives none (an empty string) and the manifest channel stays.
package com.bytedance.hume.readapk;

import android.content.Context;

public final class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
