// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent): nothing is collected
// or sent.
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    private static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    /** A counted event (id, label): dropped, nothing is collected. */
    public static void onEvent(Context context, String eventId, String label) {
    }
}
