/*
 * A plain value holder. Times are in microseconds, and both alphas are stored as given, with no
 * clamping and no check that durationUs is positive.
 */
package com.lansosdk.box;

/**
 * Fade of an old-style bitmap layer from fromAlpha to toAlpha over durationUs.
 */
public class AlphaAnimation {
    public long startTimeUs;
    public long durationUs;
    public float fromAlpha;
    public float toAlpha;

    public AlphaAnimation(long startTimeUs, long durationUs, float fromAlpha, float toAlpha) {
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }
}
