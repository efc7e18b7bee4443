package com.lansosdk.box;

// Stand-in for the video engine's TransformFilter (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class TransformFilter {
    public TransformFilter(int a0, int a1) {
    }
    public int process(int a0) { return 0; }
    public void release() {}
    public void setCenter(float a0, float a1) {}
    public void setSize(int a0, int a1) {}
}
