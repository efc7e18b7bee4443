// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent): nothing is collected
// or sent.
package com.umeng.analytics;

public final class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    private static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }
}
