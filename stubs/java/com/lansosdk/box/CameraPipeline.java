package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's CameraPipeline (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraPipeline {
    public CameraPipeline(Context a0, android.hardware.Camera a1, boolean a2) {
    }
    public int getFrameCount() { return 0; }
    public void release() {}
    public void setOrientation(int a0) {}
    public void setOutputSize(Object a0, Object a1) {}
    public void setPreviewSize(int a0, int a1) {}
    public void startPreview() {}
}
