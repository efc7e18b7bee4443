package com.lansosdk.box;

// Stand-in for the video engine's TransformFilter (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class TransformFilter {
    public TransformFilter(int width, int height) {
    }
    public int process(int frameIndex) { return 0; }
    public void release() {}
    public void setCenter(float x, float y) {}
    public void setSize(int width, int height) {}
}
