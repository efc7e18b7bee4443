/*
 * Holds a start time and a length in microseconds and float start and end scale factors, all
 * public and set by the constructor.
 */
package com.lansosdk.box;

/**
 * Scale of an old-style bitmap layer from fromScale to toScale over durationUs.
 */
public class ScaleAnimation {
    public long startTimeUs;
    public long durationUs;
    public float fromScale;
    public float toScale;

    public ScaleAnimation(long startTimeUs, long durationUs, float fromScale, float toScale) {
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.fromScale = fromScale;
        this.toScale = toScale;
    }
}
