package com.lansosdk.box;

// Stand-in for the video engine's ScaleRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class ScaleRenderer {
    public ScaleRenderer(int a0, int a1, int a2, int a3) {
    }
    public int draw(int a0) { return 0; }
    public void release() {}
    public int render(int a0) { return 0; }
    public void setAnchor(Object a0, Object a1) {}
    public void setOffset(Object a0, Object a1) {}
    public void setPosition(Object a0, Object a1) {}
    public void setRotation(Object a0) {}
    public void setRotationAngle(int a0) {}
    public void setScaleType(LSOScaleType a0) {}
    public void setScaleTypeIndex(int a0) {}
    public void setScaledSize(float a0, float a1) {}
}
