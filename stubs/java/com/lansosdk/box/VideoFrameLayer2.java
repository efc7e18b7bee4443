package com.lansosdk.box;

// Stand-in for the video engine's VideoFrameLayer2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoFrameLayer2 {
    public VideoFrameLayer2(MediaInfo2 info, long startUs, long endUs) {
    }
    public void drawLayer() {}
    public void ensureBasicFilters() {}
    public void finishDraw() {}
    public boolean isFinished() { return false; }
    public boolean isReady() { return false; }
    public void prepare() {}
    public void release() {}
    public void renderStep() {}
    public void setScaledValue(int width, int height) {}
    public void setup(int a0, int a1, int a2, int a3) {}
    public void updateFrame() {}
}
