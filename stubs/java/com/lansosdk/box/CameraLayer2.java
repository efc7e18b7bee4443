package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's CameraLayer2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraLayer2 extends LSOCamLayer implements ILayerInterface {
    public Object previewHeight;
    public Object previewWidth;
    public CameraLayer2(Context a0, int a1, int a2, boolean a3) {
        super(0);
    }
    public void cancelGreenMatting() {}
    public void changeFlash() {}
    public void doFocus(int a0, int a1) {}
    public LSORect getCurrentRectInView() { return null; }
    public int getGreenMattingLevel() { return 0; }
    public boolean getTouchEnable() { return false; }
    public int getZoom() { return 0; }
    public void init() {}
    public boolean isActive() { return false; }
    public boolean isCameraPaused() { return false; }
    public boolean isFrameAvailable() { return false; }
    public boolean isFrontCamera() { return false; }
    public boolean isGreenMatting() { return false; }
    public void pauseCamera() {}
    public void prepare(Context a0) {}
    public void release() {}
    public void resumeCamera() {}
    public void setAccurateSegment(boolean a0) {}
    public void setAfterDoGreenMatting(boolean a0) {}
    public void setBeautyLevel(float a0) {}
    public void setBodySegmentEnabled(boolean a0) {}
    public void setFilter(com.lansosdk.LanSongFilter.LanSongFilter a0) {}
    public void setGreenMatting() {}
    public void setGreenMattingLevel(int a0) {}
    public void setOnLayerTextureOutListener(OnLayerTextureOutListener a0) {}
    public void setOrientation(int a0) {}
    public void setRenderSize(int a0, int a1, int a2, int a3) {}
    public void setScaleType(LSOScaleType a0) {}
    public void setupTexture() {}
    public void setZoom(int a0) {}
    public void switchCamera() {}
}
