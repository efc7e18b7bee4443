package com.lansosdk.box;

// Stand-in for the video engine's FilterStep (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FilterStep {
    public FilterStep(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight) {
    }
    public int getOutputTextureId() { return 0; }
    public void release() {}
    public void render(int value) {}
    public void setFilter(Object filter) {}
}
