package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's VideoSegmentLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoSegmentLayer extends LSOLayer {
    public VideoSegmentLayer(MediaInfo2 a0, Context a1, long a2, long a3) {
        super(0, null);
    }
    public LSOLayer addChildLayer() { return null; }
    public boolean decodeFrame(boolean a0) { return false; }
    public void draw() {}
    public long ensureBasicFilters() { return 0; }
    public long getPtsUs() { return 0; }
    public void initialize() {}
    public boolean isEnd() { return false; }
    public boolean isFinished() { return false; }
    public void postDraw() {}
    public void preDraw() {}
    public void prepare() {}
    public boolean prepareFrame(boolean a0) { return false; }
    public void release() {}
    public void removeChildLayer(LSOLayer a0) {}
    public void resetPosition() {}
    public void setAudioVolume(float a0) {}
    public void setCompAndSurfaceSize(int a0, int a1, int a2, int a3) {}
    public void setCompDurationUs(long a0) {}
    public void setCutDurationUs(long a0, long a1) {}
    public void setScaledValue(int a0, int a1) {}
    public void setSize(int a0, int a1, int a2, int a3) {}
    public void setStartTimeUs(int a0) {}
    public void startDecode(boolean a0) {}
    public void updateTexture() {}
}
