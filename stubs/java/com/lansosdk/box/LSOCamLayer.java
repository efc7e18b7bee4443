package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's LSOCamLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LSOCamLayer implements ILayerInterface {
    public float compHeight;
    public float compWidth;
    public DrawCallback drawCallback;
    public long durationUs;
    public Object height;
    public int layerHeight;
    public int layerWidth;
    public LSOScaleType scaleType;
    public int sourceHeight;
    public int sourceWidth;
    public Object width;
    public LSOCamLayer(int a0) {
    }
    protected boolean awaitFrame() { return false; }
    protected void drawFilters() {}
    protected void drawLayer() {}
    protected void ensureBasicFilters() {}
    public float getAudioVolume() { return 0f; }
    public int initLayer() { return 0; }
    protected int initRender() { return 0; }
    protected boolean needsRedraw() { return false; }
    public void onDraw() {}
    protected int onInit() { return 0; }
    protected void onRelease() {}
    protected void onRender() {}
    protected void onReset() {}
    protected void onResume() {}
    protected void onStop() {}
    protected void pausePlayback() {}
    protected int prepareFrame() { return 0; }
    protected void refresh() {}
    public void release() {}
    protected void releaseResources() {}
    protected void releaseTexture() {}
    protected void render() {}
    protected void resumePlayback() {}
    public void setAudioVolume(float a0) {}
    public void setLooping(boolean a0) {}
    protected void updateTextureMatrix() {}
    protected void uploadTexture() {}
    protected boolean waitForInit() { return false; }
    public void attach(Context a0) {}
    public void configure(Object a0, int a1, int a2, long a3) {}
    public void draw() {}
    public void finishFrame() {}
    public void initSource(Object a0, int a1, int a2, Object a3) {}
    public boolean isActive() { return false; }
    public void onFrameRendered() {}
    public void prepare(Context a0) {}
    public void prepareSnapshot() {}
    public void processBackground(Object a0) {}
    public void restoreAfterSnapshot() {}
    public void setAssetInfo(Object a0, int a1, int a2, long a3) {}
    public void setCanvasSize(int a0, int a1, int a2, int a3) {}
    public void setGreenMattingLevel(int a0) {}
    public void setMaxDuration(long a0) {}
    public void setRenderSize(int a0, int a1, int a2, int a3) {}
    public void setScaleType(LSOScaleType a0) {}
    public void setSource(Object a0, int a1, int a2, long a3) {}
    public void setTextureId(int a0) {}
    public void setVisibility(int a0) {}
    public void start() {}
    public void updateTexture(int a0) {}
    public void updateTime(long a0) {}
    public void setScaledValue(float a0, float a1) {}
    public LSOPoint getCenterPositionInView() { return null; }
    public LSORect getCurrentRectInView() { return null; }
    public float getRotation() { return 0f; }
    public float getScaleHeight() { return 0f; }
    public float getScaleWidth() { return 0f; }
    public void setCenterPositionInView(float a0, float a1) {}
    public void setRotation(float a0) {}
    /** Told after a camera layer has drawn a frame into its target. */
    public interface DrawCallback {
        void onDrawn();
    }
}
