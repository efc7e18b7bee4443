package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's FrameRotator (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameRotator {
    public FrameRotator(Context a0, int a1, int a2, int a3, boolean a4) {
    }
    public void draw() {}
    public void render() {}
    public void setRotation(int a0, boolean a1) {}
    public void setUVData(byte[] a0) {}
    public void setUvBuffer(byte[] a0) {}
    public void setYBuffer(byte[] a0) {}
    public void setYData(byte[] a0) {}
    public void updateUv(byte[] a0) {}
    public void updateY(byte[] a0) {}
}
