package com.lansosdk.box;

// Stand-in for the video engine's ScaleRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class ScaleRenderer {
    public ScaleRenderer(int sourceWidth, int sourceHeight, int layerWidth, int layerHeight) {
    }
    public int draw(int textureId) { return 0; }
    public void release() {}
    public int render(int textureId) { return 0; }
    public void setAnchor(Object x, Object y) {}
    public void setOffset(Object x, Object y) {}
    public void setPosition(Object x, Object y) {}
    public void setRotation(Object rotation) {}
    public void setRotationAngle(int rotation) {}
    public void setScaleType(LSOScaleType scaleType) {}
    public void setScaleTypeIndex(int index) {}
    public void setScaledSize(float scaleX, float scaleY) {}
}
