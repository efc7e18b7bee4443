package com.lansosdk.box;

// Stand-in for the video engine's ImageFilter (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class ImageFilter {
    public ImageFilter() {
    }
    public void apply() {}
    public void draw(float[] mvpMatrix, Object width, Object height, float[] texMatrix, Object mode, int textureId) {}
    public void release() {}
    public void reset() {}
    public void setExposure(float exposure) {}
    public void setGain(float gain) {}
    public void setGamma(float gamma) {}
    public void setOffset(float offset) {}
    public void setRect(float left, float top, float right, float bottom) {}
}
