package com.lansosdk.box;

// Stand-in for the video engine's FrameBuffer4 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameBuffer4 {
    public FrameBuffer4() {
    }
    public void bind() {}
    public void create(int width, int height) {}
    public void makeCurrent() {}
    public void release() {}
    public void setup(int width, int height) {}
}
