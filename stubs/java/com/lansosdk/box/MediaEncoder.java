package com.lansosdk.box;

// Stand-in for the video engine's MediaEncoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class MediaEncoder {
    public MediaEncoder() {
    }
    public void drain() {}
    public Object getInputSurface() { return null; }
    public void prepare(int a0, int a1, int a2, int a3, String a4) {}
    public void prepareAudio() {}
    public void release() {}
    public void start() {}
}
