package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's BaseLayer3 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BaseLayer3 {
    public Object bestSize;
    public com.lansosdk.LanSongFilter.LanSongGaussianBlurFilter blurFilter;
    public long compDurationUs;
    public long durationUs;
    public Object enFilter;
    public Object filter;
    public Object filterToRemove;
    public long mvDurationUs;
    public float o;
    public float p;
    public float q;
    public float rotationAngle;
    public float scaleHeightValue;
    public float scaleWidthValue;
    public Object size;
    public Object size2;
    public java.util.concurrent.atomic.AtomicBoolean thumbnailDirty;
    public Object wh;
    public float zValue;
    public BaseLayer3() {
    }
    public LSOPoint getCenterPositionInView() { return null; }
    public LSORect getCurrentRectInView() { return null; }
    public float getRotation() { return 0f; }
    public float getScaleHeight() { return 0f; }
    public float getScaleWidth() { return 0f; }
    protected boolean needsRedraw() { return false; }
    public void removeFilter(com.lansosdk.LanSongFilter.LanSongFilter filter) {}
    public void setCenterPositionInView(float x, float y) {}
    public void setFilter(com.lansosdk.LanSongFilter.LanSongFilter filter) {}
    public void setRotation(float rotation) {}
    public void setScaledValue(float width, float height) {}
    public void initialize() {}
    public void markFilterRemoved(Object filter) {}
    public void prepare() {}
    public void prepare(Context context) {}
    public void prepareDisplay() {}
    public void prepareLayer() {}
    public void prepareSource() {}
    public void removeFilter(com.lansosdk.LanSongFilter.LanSongGaussianBlurFilter filter) {}
    public void requestRedraw() {}
    public void resizeCompAndSurface(int compWidth, int compHeight, int surfaceWidth, int surfaceHeight) {}
    public void resumeLayer() {}
    public void setAssetInfo(Object path, int width, int height, long durationUs) {}
    public void setCompAndSurfaceSize(int compWidth, int compHeight, int surfaceWidth, int surfaceHeight) {}
    public void setCompDurationUs(long durationUs) {}
    public void setCompositionSize(int compWidth, int compHeight, int surfaceWidth, int surfaceHeight) {}
    public void setCutoffTime(long startUs, long endUs) {}
    public void setDrawPadSize(int compWidth, int compHeight, int surfaceWidth, int surfaceHeight) {}
    public void setFilter(com.lansosdk.LanSongFilter.LanSongGaussianBlurFilter filter) {}
    public void setInPointUs(long inPointUs) {}
    public void setMaxDuration(long durationUs) {}
    public void setRenderListener(LayerStateListener listener) {}
    public void setRenderSize(int compWidth, int compHeight, int displayWidth, int displayHeight) {}
    public void setStartOffsetUs(long offsetUs) {}
    public void setStartTimeUs(long startTimeUs) {}
    public Object size() { return null; }
    public void start() {}
}
