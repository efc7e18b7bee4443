package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's CameraPreviewLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraPreviewLayer extends LSOCamLayer implements ILayerInterface {
    public CameraPreviewLayer(Context a0, boolean a1, int a2, int a3) {
        super(0);
    }
    public void attach(Context a0) {}
    public void cancelGreenMatting() {}
    public LSORect getCurrentRectInView() { return null; }
    public boolean getTouchEnable() { return false; }
    public int getZoom() { return 0; }
    public void init() {}
    public static void initFrameRate() {}
    public boolean isActive() { return false; }
    public boolean isFrontCamera() { return false; }
    public boolean isGreenMatting() { return false; }
    public boolean isPaused() { return false; }
    public boolean isPreviewing() { return false; }
    public void pausePreview() {}
    public void release() {}
    public boolean resumePreview() { return false; }
    public void setBeautyLevel(float a0) {}
    public void setCanvasSize(int a0, int a1, int a2, int a3) {}
    public void setFilter(com.lansosdk.LanSongFilter.LanSongFilter a0) {}
    public void setGreenMatting() {}
    public void setPreviewSize(int a0, int a1) {}
    public void setScaleType(LSOScaleType a0) {}
    public void setZoom(int a0) {}
    public void startPreview() {}
    public void switchCamera() {}
}
