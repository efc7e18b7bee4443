/*
 * decodeFrame, prepareFrame, isEnd and isFinished give false, getPtsUs and ensureBasicFilters
 * zero, addChildLayer null, whatever came before.
 */
package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's VideoSegmentLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoSegmentLayer extends LSOLayer {
    public VideoSegmentLayer(MediaInfo2 info, Context context, long startUs, long endUs) {
        super(0, null);
    }
    public LSOLayer addChildLayer() { return null; }
    public boolean decodeFrame(boolean sawInputEos) { return false; }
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
    public void removeChildLayer(LSOLayer layer) {}
    public void resetPosition() {}
    public void setAudioVolume(float volume) {}
    public void setCompAndSurfaceSize(int compWidth, int compHeight, int surfaceWidth, int surfaceHeight) {}
    public void setCompDurationUs(long durationUs) {}
    public void setCutDurationUs(long startUs, long endUs) {}
    public void setScaledValue(int width, int height) {}
    public void setSize(int a0, int a1, int a2, int a3) {}
    public void setStartTimeUs(int startTimeUs) {}
    public void startDecode(boolean a0) {}
    public void updateTexture() {}
}
