/*
 * Pairs a frame's file path with its presentation time in microseconds.
 */
package com.lansosdk.box;

public class FrameEntry {
    public String path;
    public long ptsUs;

    public FrameEntry(String path, long ptsUs) {
        this.path = path;
        this.ptsUs = ptsUs;
    }
}
