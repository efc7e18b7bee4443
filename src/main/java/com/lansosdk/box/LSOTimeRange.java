/*
 * A time span in microseconds from startUs to endUs, carrying one float value.
 */
package com.lansosdk.box;

public class LSOTimeRange {
    public long startUs;
    public long endUs;
    public float value;

    public LSOTimeRange(long startUs, long endUs, float value) {
        this.startUs = startUs;
        this.endUs = endUs;
        this.value = value;
    }
}
