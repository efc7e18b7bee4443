package com.lansosdk.box;

// Stand-in for the video engine's RectDrawer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class RectDrawer {
    public RectDrawer(int a0, int a1, int a2, int a3, Object a4) {
    }
    public void draw() {}
    public void init() {}
    public void present() {}
    public void release() {}
    public void setScaleType(LSOScaleType a0) {}
    public void updateFrame(byte[] a0, int a1, boolean a2) {}
}
