package com.lansosdk.box;

public class FrameEntry {
    public String path;
    public long ptsUs;
    public FrameEntry(String a0, long a1) {
    }
}
