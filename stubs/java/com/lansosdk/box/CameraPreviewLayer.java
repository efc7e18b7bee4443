/*
 * The constructor ignores its context, camera choice and composition size and passes 0 up to
 * LSOCamLayer, and no state is kept between calls.
 */
package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's CameraPreviewLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraPreviewLayer extends LSOCamLayer implements ILayerInterface {
    public CameraPreviewLayer(Context context, boolean frontCamera, int compWidth, int compHeight) {
        super(0);
    }
    public void attach(Context context) {}
    public void cancelGreenMatting() {}
    public void changeFlash() {}
    public void doFocus(int x, int y) {}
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
    public void setBeautyLevel(float level) {}
    public void setCanvasSize(int compWidth, int compHeight, int displayWidth, int displayHeight) {}
    public void setFilter(com.lansosdk.LanSongFilter.LanSongFilter filter) {}
    public void setGreenMatting() {}
    public void setScaleType(LSOScaleType scaleType) {}
    public void setZoom(int zoom) {}
    public void switchCamera() {}
}
