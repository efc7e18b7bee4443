package com.lansosdk.box;

import android.graphics.Bitmap;

// Stand-in for the video engine's LayerRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LayerRenderer {
    public LayerRenderer(Bitmap bitmap, int width, int height, Object updateMode) {
    }
    public void finishFrame() {}
    public void flush() {}
    public void init() {}
    public void release() {}
    public void render() {}
    public void setScaledValue(int width, int height) {}
}
