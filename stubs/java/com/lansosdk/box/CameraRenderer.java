package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's CameraRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraRenderer {
    public CameraRenderer(Context a0, android.hardware.Camera a1, boolean a2) {
    }
    public void flush() {}
    public int getTextureId() { return 0; }
    public void prepare(float a0, float a1) {}
    public void release() {}
    public void setSegmentMode(int a0) {}
    public void setViewSize(int a0, int a1) {}
}
