package com.lansosdk.box;

public class LSOTimeRange {
    public int endUs;
    public long startUs;
    public float value;
    public LSOTimeRange(long a0, long a1, float a2) {
    }
}
