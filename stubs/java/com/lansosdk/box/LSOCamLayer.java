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
    /**
     * The type argument is ignored, and every getter in this class returns zero, false or null
     * whatever was set before.
     */
    public LSOCamLayer(int type) {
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
    public void setAudioVolume(float volume) {}
    public void setLooping(boolean looping) {}
    protected void updateTextureMatrix() {}
    protected void uploadTexture() {}
    protected boolean waitForInit() { return false; }
    public void attach(Context context) {}
    public void configure(Object path, int width, int height, long durationUs) {}
    public void draw() {}
    public void finishFrame() {}
    public void initSource(Object path, int width, int height, Object durationUs) {}
    public boolean isActive() { return false; }
    public void onFrameRendered() {}
    public void prepare(Context context) {}
    public void prepareSnapshot() {}
    public void processBackground(Object textureId) {}
    public void restoreAfterSnapshot() {}
    public void setAssetInfo(Object path, int width, int height, long durationUs) {}
    public void setCanvasSize(int compWidth, int compHeight, int displayWidth, int displayHeight) {}
    public void setGreenMattingLevel(int level) {}
    public void setMaxDuration(long durationUs) {}
    public void setRenderSize(int compWidth, int compHeight, int displayWidth, int displayHeight) {}
    public void setScaleType(LSOScaleType scaleType) {}
    public void setSource(Object path, int width, int height, long durationUs) {}
    public void setTextureId(int textureId) {}
    public void setVisibility(int visibility) {}
    public void start() {}
    public void updateTexture(int textureId) {}
    public void updateTime(long timeUs) {}
    public void setScaledValue(float width, float height) {}
    public LSOPoint getCenterPositionInView() { return null; }
    public LSORect getCurrentRectInView() { return null; }
    public float getRotation() { return 0f; }
    public float getScaleHeight() { return 0f; }
    public float getScaleWidth() { return 0f; }
    public void setCenterPositionInView(float x, float y) {}
    public void setRotation(float rotation) {}
    /** Told after a camera layer has drawn a frame into its target. */
    public interface DrawCallback {
        void onDrawn();
    }
}
