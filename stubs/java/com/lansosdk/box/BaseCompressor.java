package com.lansosdk.box;

// Stand-in for the video engine's BaseCompressor (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BaseCompressor {
    public java.util.concurrent.atomic.AtomicBoolean completed;
    public Object computeSize;
    public BaseCompressor() {
    }
    public void release() {}
    public boolean encodeFrame(long timeUs) { return false; }
    public void setDurationUs(long durationUs) {}
}
