package com.lansosdk.box;

/**
 * Limits the editor checks before adding effects and MV layers.
 */
public class LSOMaxValue {
    /** Effects per layer; addEffectAtLayerEnd/Head use the same 20. */
    public static int maxLayerEffectCount() { return 20; }
    /** MV layer size: at most 720x1280 pixels. */
    public static int maxVideoEffect720P() { return 720 * 1280; }
    /** MV layer duration: under 5 seconds. */
    public static long maxVideoEffectDurationUs() { return 5 * 1000 * 1000L; }
}
