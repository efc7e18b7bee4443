package com.lansosdk.box;

// Stand-in for the video engine's YuvRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class YuvRenderer {
    public YuvRenderer(float a0, float a1, int a2, int a3, boolean a4) {
    }
    public int getTextureId() { return 0; }
    public void release() {}
    public void render() {}
    public void upload(byte[] a0, boolean a1, boolean a2) {}
}
