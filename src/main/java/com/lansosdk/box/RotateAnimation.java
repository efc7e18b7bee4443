/*
 * Holds a start time and a length in microseconds and an integer angle in degrees, all public.
 */
package com.lansosdk.box;

/**
 * Rotation of an old-style bitmap layer by angle degrees over durationUs.
 */
public class RotateAnimation {
    public long startTimeUs;
    public long durationUs;
    public int angle;

    public RotateAnimation(long startTimeUs, long durationUs, int angle) {
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.angle = angle;
    }
}
