package com.lansosdk.box;

// Stand-in for the video engine's RectDrawer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class RectDrawer {
    public RectDrawer(int inputWidth, int inputHeight, int outputWidth, int outputHeight, Object updateMode) {
    }
    public void draw() {}
    public void init() {}
    public void present() {}
    public void release() {}
    public void setScaleType(LSOScaleType scaleType) {}
    public void updateFrame(byte[] data, int frameTime, boolean a2) {}
}
