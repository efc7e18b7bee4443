package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's CameraPipeline (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraPipeline {
    public CameraPipeline(Context context, android.hardware.Camera camera, boolean frontCamera) {
    }
    public int getFrameCount() { return 0; }
    public void release() {}
    public void setOrientation(int degree) {}
    public void setOutputSize(Object width, Object height) {}
    public void setPreviewSize(int width, int height) {}
    public void startPreview() {}
}
