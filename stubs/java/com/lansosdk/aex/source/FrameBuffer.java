package com.lansosdk.aex.source;

import android.graphics.Bitmap;

import com.lansosdk.aex.model.layer.LayerFrame;
import com.lansosdk.box.EglCore2;
import com.lansosdk.box.LSOScaleType;

/**
 * Stand-in for the engine's AE layer source (picture or video frames uploaded to textures, with
 * per-frame transforms): keeps size, timing and scale type; decodes and uploads nothing.
 */
public class FrameBuffer {
    public String imagePath;
    public Bitmap bitmap;
    public Bitmap imageBitmap;
    public Object imageSequence;
    public int width;
    public int height;
    public long startTimeUs;
    public long durationUs;
    public long layerDurationUs;
    public float frameCount;
    public LSOScaleType scaleType = LSOScaleType.FILL_COMPOSITION;
    private boolean changed;

    public boolean prepare(EglCore2 egl, Object callback) {
        return false;
    }

    public LayerFrame getFrame(int index) {
        return new LayerFrame();
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean isVideo() {
        return false;
    }

    public boolean isChanged() {
        return changed;
    }

    public boolean hasTransform() {
        return false;
    }

    public float getAnchorX() {
        return 0f;
    }

    public float getAnchorY() {
        return 0f;
    }

    public float getOffsetX() {
        return 0f;
    }

    public float getOffsetY() {
        return 0f;
    }

    public int getImageWidth() {
        return width;
    }

    public int getImageHeight() {
        return height;
    }

    public int getScaleTypeIndex() {
        return scaleType == null ? 0 : scaleType.ordinal();
    }

    public int getTextureAt(long timeUs) {
        return -1;
    }

    public int getTextureId() {
        return -1;
    }

    public void updateBuffer() {
        changed = false;
    }

    public void onRender() {
    }

    public void resetState() {
        changed = false;
    }
}
