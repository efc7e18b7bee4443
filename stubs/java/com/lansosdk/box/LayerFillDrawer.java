package com.lansosdk.box;

// Stand-in for the video engine's LayerFillDrawer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LayerFillDrawer {
    public LayerFillDrawer() {
    }
    public void draw(float[] a0, Object a1, Object a2, Object a3, Object a4, float[] a5, Object a6, int a7, Object a8) {}
    public void release() {}
    public void setViewSize(int a0, int a1) {}
}
