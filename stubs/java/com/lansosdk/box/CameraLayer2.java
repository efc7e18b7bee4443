/*
 * Every getter reports false, zero or null no matter what was set before, so setters such as
 * setZoom or setGreenMattingLevel have no effect a later getter can see, and previewWidth and
 * previewHeight stay null.
 */
package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's CameraLayer2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraLayer2 extends LSOCamLayer implements ILayerInterface {
    public Object previewHeight;
    public Object previewWidth;
    public CameraLayer2(Context context, int compWidth, int compHeight, boolean frontCamera) {
        super(0);
    }
    public void cancelGreenMatting() {}
    public void changeFlash() {}
    public void doFocus(int x, int y) {}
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
    public void prepare(Context context) {}
    public void release() {}
    public void resumeCamera() {}
    public void setAccurateSegment(boolean accurate) {}
    public void setAfterDoGreenMatting(boolean enabled) {}
    public void setBeautyLevel(float level) {}
    public void setBodySegmentEnabled(boolean enabled) {}
    public void setFilter(com.lansosdk.LanSongFilter.LanSongFilter filter) {}
    public void setGreenMatting() {}
    public void setGreenMattingLevel(int level) {}
    public void setOnLayerTextureOutListener(OnLayerTextureOutListener listener) {}
    public void setOrientation(int degree) {}
    public void setRenderSize(int compWidth, int compHeight, int displayWidth, int displayHeight) {}
    public void setScaleType(LSOScaleType scaleType) {}
    public void setupTexture() {}
    public void setZoom(int zoom) {}
    public void switchCamera() {}
}
