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
    public void removeFilter(com.lansosdk.LanSongFilter.LanSongFilter a0) {}
    public void setCenterPositionInView(float a0, float a1) {}
    public void setFilter(com.lansosdk.LanSongFilter.LanSongFilter a0) {}
    public void setRotation(float a0) {}
    public void setScaledValue(float a0, float a1) {}
    public void initialize() {}
    public void markFilterRemoved(Object a0) {}
    public void prepare() {}
    public void prepare(Context a0) {}
    public void prepareDisplay() {}
    public void prepareLayer() {}
    public void prepareSource() {}
    public void removeFilter(com.lansosdk.LanSongFilter.LanSongGaussianBlurFilter a0) {}
    public void requestRedraw() {}
    public void resizeCompAndSurface(int a0, int a1, int a2, int a3) {}
    public void resumeLayer() {}
    public void setAssetInfo(Object a0, int a1, int a2, long a3) {}
    public void setCompAndSurfaceSize(int a0, int a1, int a2, int a3) {}
    public void setCompDurationUs(long a0) {}
    public void setCompositionSize(int a0, int a1, int a2, int a3) {}
    public void setCutoffTime(long a0, long a1) {}
    public void setDrawPadSize(int a0, int a1, int a2, int a3) {}
    public void setFilter(com.lansosdk.LanSongFilter.LanSongGaussianBlurFilter a0) {}
    public void setInPointUs(long a0) {}
    public void setMaxDuration(long a0) {}
    public void setRenderListener(LayerStateListener a0) {}
    public void setRenderSize(int a0, int a1, int a2, int a3) {}
    public void setStartOffsetUs(long a0) {}
    public void setStartTimeUs(long a0) {}
    public Object size() { return null; }
    public void start() {}
}
