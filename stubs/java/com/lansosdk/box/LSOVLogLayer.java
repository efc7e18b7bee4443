package com.lansosdk.box;

// Stand-in for the video engine's LSOVLogLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LSOVLogLayer {
    public long compTimeUs;
    public long currentTime;
    public int height;
    public boolean isImageLayer;
    public long maxDuration;
    public long sourceDurationUs;
    public int sourceHeight;
    public int sourceWidth;
    public int width;
    public LSOVLogLayer(int a0) {
    }
    protected void drawFilters() {}
    protected boolean ensureBasicFilters() { return false; }
    public float getAudioVolume() { return 0f; }
    protected int initRender() { return 0; }
    protected boolean isActive() { return false; }
    protected boolean needsRedraw() { return false; }
    protected void onDispose() {}
    protected void onDraw() {}
    protected void onEnd() {}
    protected void onRenderFrame() {}
    protected void onReset() {}
    protected void onStart() {}
    protected void prepareTransform() {}
    protected void releaseResources() {}
    protected void render() {}
    public void setAudioVolume(float a0) {}
    protected void setReady(boolean a0) {}
    protected void setVisible(boolean a0) {}
    public void draw() {}
    public void enqueue(Runnable a0) {}
    public long getDisplayDurationUs() { return 0; }
    public long getStartTimeOfComp() { return 0; }
    public void pause() {}
    public void prepare() {}
    public void processTexture(int a0) {}
    public void release() {}
    public void resume() {}
    public void setAssetInfo(Object a0, int a1, int a2, Object a3) {}
    public void setAssetSize(int a0, int a1) {}
    public void setCurrentTimeUs(long a0) {}
    public void setDuration(long a0) {}
    public void setEnabled(boolean a0) {}
    public void setEndTimeUs(long a0) {}
    public void setFilter(com.lansosdk.LanSongFilter.LanSongFilter a0) {}
    public void setFrameIndex(int a0) {}
    public void setMaxDuration(Object a0) {}
    public void setOpacityPercent(Object a0) {}
    public void setPosition(LSOLayerPosition a0) {}
    public void setPosition(Object a0, Object a1) {}
    public void setRotation(Object a0) {}
    public void setScaleType(LSOScaleType a0) {}
    public void setScaledValue(float a0, float a1) {}
    public void setSelected(boolean a0) {}
    public void setSize(int a0, int a1) {}
    public void setSource(Object a0, int a1, int a2, Object a3) {}
    public void setViewport(int a0, int a1, int a2, int a3) {}
    public void setVisibility(boolean a0) {}
    public void start() {}
    public void updateTime(long a0) {}
}
