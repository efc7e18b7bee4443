package com.lansosdk.box;

public class LSOMaxValue {
    public static int maxLayerEffectCount() { return 0; }
    public static int maxVideoEffect720P() { return 0; }
    public static long maxVideoEffectDurationUs() { return 0; }
}
