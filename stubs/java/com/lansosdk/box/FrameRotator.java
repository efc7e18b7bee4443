package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's FrameRotator (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameRotator {
    public FrameRotator(Context context, int width, int height, int rotation, boolean mirrored) {
    }
    public void draw() {}
    public void render() {}
    public void setRotation(int rotation, boolean mirrored) {}
    public void setUVData(byte[] uvData) {}
    public void setUvBuffer(byte[] uvBuffer) {}
    public void setYBuffer(byte[] yBuffer) {}
    public void setYData(byte[] yData) {}
    public void updateUv(byte[] uvData) {}
    public void updateY(byte[] yData) {}
}
