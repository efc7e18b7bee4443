/*
 * Holds two process-wide Looper references, null until some code assigns them.
 */
package com.lansosdk.box;

import android.os.Looper;

public class BoxGlobals {
    public static Looper callbackLooper;
    public static Looper feedbackLooper;
}
