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
    public LSOVLogLayer(int type) {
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
    public void setAudioVolume(float volume) {}
    protected void setReady(boolean ready) {}
    protected void setVisible(boolean visible) {}
    public void draw() {}
    public void enqueue(Runnable task) {}
    public long getDisplayDurationUs() { return 0; }
    public long getStartTimeOfComp() { return 0; }
    public void pause() {}
    public void prepare() {}
    public void processTexture(int textureId) {}
    public void release() {}
    public void resume() {}
    public void setAssetInfo(Object path, int width, int height, Object durationUs) {}
    public void setAssetSize(int width, int height) {}
    public void setCurrentTimeUs(long timeUs) {}
    public void setDuration(long durationUs) {}
    public void setEnabled(boolean enabled) {}
    public void setEndTimeUs(long timeUs) {}
    public void setFilter(com.lansosdk.LanSongFilter.LanSongFilter filter) {}
    public void setFrameIndex(int frameIndex) {}
    public void setMaxDuration(Object durationUs) {}
    public void setOpacityPercent(Object percent) {}
    public void setPosition(LSOLayerPosition position) {}
    public void setPosition(Object x, Object y) {}
    public void setRotation(Object rotation) {}
    public void setScaleType(LSOScaleType scaleType) {}
    public void setScaledValue(float width, float height) {}
    public void setSelected(boolean selected) {}
    public void setSize(int width, int height) {}
    public void setSource(Object path, int width, int height, Object durationUs) {}
    public void setViewport(int compWidth, int compHeight, int outputWidth, int outputHeight) {}
    public void setVisibility(boolean visible) {}
    public void start() {}
    public void updateTime(long timeUs) {}
}
