/*
 * Sends usage events to the analytics SDK under two fixed event names, "click" and "show", with
 * the element's label. Each event is also written to the debug log.
 */
package com.zc.shortvideo.helper.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.zz.utils.DLog;

/**
 * Usage statistics: a click on / a showing of a screen element, reported to the analytics SDK
 * as the event "click" / "show" with the element's label.
 */
public class EventCommitUtils {
    private static final String TAG = "EventCommitUtils";

    public static void commitClickEvent(Context context, String label) {
        commit(context, "click", label);
    }

    public static void commitShowEvent(Context context, String label) {
        commit(context, "show", label);
    }

    private static void commit(Context context, String event, String label) {
        // Logs first, so events can be traced in the log whatever the SDK does with them.
        DLog.d(TAG, event + ": " + label);
        MobclickAgent.onEvent(context, event, label);
    }
}
