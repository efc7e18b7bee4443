package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's CameraRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraRenderer {
    public CameraRenderer(Context context, android.hardware.Camera camera, boolean mirrored) {
    }
    public void flush() {}
    public int getTextureId() { return 0; }
    public void prepare(float compWidth, float compHeight) {}
    public void release() {}
    public void setSegmentMode(int mode) {}
    public void setViewSize(int width, int height) {}
}
