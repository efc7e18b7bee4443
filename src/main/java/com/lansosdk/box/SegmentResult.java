package com.lansosdk.box;

public class SegmentResult {
    public SegmentResult(int[] a0, int[] a1) {
    }
    public int[] getSegment() { return null; }
}
