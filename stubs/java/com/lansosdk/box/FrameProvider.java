package com.lansosdk.box;

// Stand-in for the video engine's FrameProvider (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameProvider {
    public FrameProvider(MediaInfo2 a0, long a1, long a2) {
    }
    public int getHeight() { return 0; }
    public int getRotation() { return 0; }
    public int getWidth() { return 0; }
    public void prepare(EglCore2 a0) {}
    public void readFrame(byte[] a0, long a1) {}
    public void release() {}
    public void setFrameListener(IntFrameCallback a0) {}
}
