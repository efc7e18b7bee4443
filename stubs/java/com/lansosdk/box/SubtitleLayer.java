package com.lansosdk.box;

// Stand-in for the video engine's SubtitleLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class SubtitleLayer {
    public SubtitleLayer(LXMConfig config) {
    }
    public void onDraw() {}
    public void onRenderFrame() {}
    public void onReset() {}
    public void onStart() {}
    public void onStop() {}
    public void prepare() {}
    public void release() {}
    public void render() {}
    public void setCompInfo(int compWidth, int compHeight, long durationUs) {}
    public void setCompSize(int compWidth, int compHeight, long durationUs) {}
    public void setRendererSize(int width, int height) {}
    public void setScaleType(LSOScaleType scaleType) {}
    public void setSurfaceSize(int surfaceWidth, int surfaceHeight) {}
    public void updateTime(long timeUs) {}
}
