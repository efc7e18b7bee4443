package com.lansosdk.box;

// Stand-in for the video engine's ImageFilter (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class ImageFilter {
    public ImageFilter() {
    }
    public void apply() {}
    public void draw(float[] a0, Object a1, Object a2, float[] a3, Object a4, int a5) {}
    public void release() {}
    public void reset() {}
    public void setExposure(float a0) {}
    public void setGain(float a0) {}
    public void setGamma(float a0) {}
    public void setOffset(float a0) {}
    public void setRect(float a0, float a1, float a2, float a3) {}
}
