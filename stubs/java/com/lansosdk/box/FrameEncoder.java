package com.lansosdk.box;

// Stand-in for the video engine's FrameEncoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameEncoder {
    public FrameEncoder(int a0, int a1) {
    }
    public void drain() {}
    public boolean offerFrame(byte[] a0, long a1) { return false; }
    public void queueFrame(byte[] a0, long a1) {}
    public void release() {}
    public void start() {}
}
