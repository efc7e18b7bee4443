package com.lansosdk.box;

// Stand-in for the video engine's LayerTransformRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LayerTransformRenderer {
    public LayerTransformRenderer(int a0, int a1) {
    }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public void release() {}
    public int render(int a0) { return 0; }
    public void setOpacity(Object a0) {}
    public void setPosition(float a0, float a1) {}
    public void setRotation(Object a0) {}
    public void setScale(Object a0) {}
}
