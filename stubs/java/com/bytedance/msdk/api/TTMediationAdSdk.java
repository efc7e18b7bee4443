// Stand-in for the GroMore mediation SDK entry point (com.bytedance.msdk.api.TTMediationAdSdk):
// there is no ad service to start.
package com.bytedance.msdk.api;

import android.content.Context;

public final class TTMediationAdSdk {
    public static void initialize(Context context, TTAdConfig adConfig) {
        // nothing to start: every load of the stand-in answers "no ad"
    }
}
