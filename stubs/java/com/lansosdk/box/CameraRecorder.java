package com.lansosdk.box;

// Stand-in for the video engine's CameraRecorder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class CameraRecorder {
    public CameraRecorder(int textureId, boolean mirrored, float compWidth, float compHeight) {
    }
    public void draw() {}
    public void prepare() {}
    public void release() {}
}
