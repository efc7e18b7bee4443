/*
 * Keeps the two arrays it is given as they are, without copying; only the mask has a getter.
 */
package com.lansosdk.box;

/**
 * One body segmentation's output: the mask (one value per pixel of the segment size) and the
 * four info values the native call fills in.
 */
public class SegmentResult {
    private final int[] segment;
    private final int[] info;

    public SegmentResult(int[] segment, int[] info) {
        this.segment = segment;
        this.info = info;
    }

    public int[] getSegment() {
        return segment;
    }
}
