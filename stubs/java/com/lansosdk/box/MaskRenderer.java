package com.lansosdk.box;

// Stand-in for the video engine's MaskRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class MaskRenderer {
    public MaskRenderer() {
    }
    public float getFrameCount() { return 0f; }
    public void release() {}
    public int render(int texture, int width, int height, int frameIndex) { return 0; }
    public void setMask(MaskAnimation mask) {}
}
