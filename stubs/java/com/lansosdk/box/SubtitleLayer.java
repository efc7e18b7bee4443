package com.lansosdk.box;

// Stand-in for the video engine's SubtitleLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class SubtitleLayer {
    public SubtitleLayer(LXMConfig a0) {
    }
    public void onDraw() {}
    public void onRenderFrame() {}
    public void onReset() {}
    public void onStart() {}
    public void onStop() {}
    public void prepare() {}
    public void release() {}
    public void render() {}
    public void setCompInfo(int a0, int a1, long a2) {}
    public void setCompSize(int a0, int a1, long a2) {}
    public void setRendererSize(int a0, int a1) {}
    public void setScaleType(LSOScaleType a0) {}
    public void setSurfaceSize(int a0, int a1) {}
    public void updateTime(long a0) {}
}
