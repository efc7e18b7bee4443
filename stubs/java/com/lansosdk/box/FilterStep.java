package com.lansosdk.box;

// Stand-in for the video engine's FilterStep (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FilterStep {
    public FilterStep(int a0, int a1, int a2, int a3) {
    }
    public int getOutputTextureId() { return 0; }
    public void release() {}
    public void render(int a0) {}
    public void setFilter(Object a0) {}
}
