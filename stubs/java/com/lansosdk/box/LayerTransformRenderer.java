package com.lansosdk.box;

// Stand-in for the video engine's LayerTransformRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LayerTransformRenderer {
    public LayerTransformRenderer(int width, int height) {
    }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public void release() {}
    public int render(int texture) { return 0; }
    public void setOpacity(Object opacity) {}
    public void setPosition(float x, float y) {}
    public void setRotation(Object rotation) {}
    public void setScale(Object scale) {}
}
