// Stand-in for the Pangle ad SDK entry point (com.bytedance.sdk.openadsdk.TTAdSdk): no ad service
// is reachable here, so init reports success of the local stand-in and every load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    private static TTAdManager manager;

    /**
     * Ignores the config and always calls success; the real init may call fail.
     */
    public static synchronized void init(Context context, TTAdConfig config, InitCallback callback) {
        if (manager == null) {
            manager = new TTAdManager();
        }
        if (callback != null) {
            callback.success();
        }
    }

    /** Null until init has been called. */
    public static synchronized TTAdManager getAdManager() {
        return manager;
    }
}
