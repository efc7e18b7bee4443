package com.lansosdk.box;

// Stand-in for the video engine's Layer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class Layer {
    public float drawHeight;
    public float drawWidth;
    public ItemTransform drawer;
    public int layerHeight;
    public long layerTimeUs;
    public int layerWidth;
    public float padHeight;
    public float padWidth;
    public GpuDrawer shader;
    public int textureId = -1;
    public ItemTransform transform;
    public Layer(int width, int height, Object a2, Object updateMode) {
    }
    protected void applyPageIndex() {}
    protected void drawFrame() {}
    protected int getPendingCount() { return 0; }
    protected boolean isAvailable() { return false; }
    protected boolean isOffscreen() { return false; }
    protected boolean isPrepared() { return false; }
    protected void onDrawFrame() {}
    protected void onEndFrame() {}
    protected void onLayerPause() {}
    protected void onLayerResume() {}
    protected void onLayerStop() {}
    protected void onPostDraw() {}
    protected void onRelease() {}
    protected int onSetup() { return 0; }
    protected void onStartFrame() {}
    protected void onUpdateFrame() {}
    protected void pauseDrawer() {}
    protected void resetFrame() {}
    protected void resumeDrawer() {}
    public void setScale(float scale) {}
    public void setScale(float scaleX, float scaleY) {}
    protected boolean shouldDraw() { return false; }
    protected boolean waitForFrame() { return false; }
    protected boolean waitSetupDone() { return false; }
    public GpuDrawer getDrawMode() { return null; }
    /** The texture last given to setTextureId (what the layer draws). */
    public int getOpacity() { return textureId; }
    public boolean isDrawable() { return false; }
    public boolean isVisible() { return false; }
    public void onSizeSet() {}
    public void setPageIndex(int pageIndex) {}
    public void setScaledToPadSize() {}
    public void setTextureId(int id) { textureId = id; }
    public void updateLayout() {}
}
