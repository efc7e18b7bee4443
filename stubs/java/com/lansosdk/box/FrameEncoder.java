package com.lansosdk.box;

// Stand-in for the video engine's FrameEncoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameEncoder {
    public FrameEncoder(int width, int height) {
    }
    public void drain() {}
    public boolean offerFrame(byte[] data, long pts) { return false; }
    public void queueFrame(byte[] data, long pts) {}
    public void release() {}
    public void start() {}
}
