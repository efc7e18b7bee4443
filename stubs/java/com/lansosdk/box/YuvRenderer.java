package com.lansosdk.box;

// Stand-in for the video engine's YuvRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class YuvRenderer {
    public YuvRenderer(float padWidth, float padHeight, int layerWidth, int layerHeight, boolean a4) {
    }
    public int getTextureId() { return 0; }
    public void release() {}
    public void render() {}
    public void upload(byte[] data, boolean a1, boolean a2) {}
}
