package com.lansosdk.box;

// Stand-in for the video engine's FrameProvider (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameProvider {
    public FrameProvider(MediaInfo2 info, long startUs, long endUs) {
    }
    public int getHeight() { return 0; }
    public int getRotation() { return 0; }
    public int getWidth() { return 0; }
    public void prepare(EglCore2 eglCore) {}
    public void readFrame(byte[] buffer, long timeUs) {}
    public void release() {}
    public void setFrameListener(IntFrameCallback callback) {}
}
