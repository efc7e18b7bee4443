package com.lansosdk.box;

// Stand-in for the video engine's LSOAeCompositionAsset (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LSOAeCompositionAsset {
    public int getFrameHeight() { return 0; }
    public int getFrameWidth() { return 0; }
    public int getRenderHeight() { return 0; }
    public int getRenderWidth() { return 0; }
    public boolean hasFrame(long timeUs) { return false; }
    public boolean isRenderFinished() { return false; }
    public boolean isRgbaFrame() { return false; }
    public boolean readFrame(byte[] buffer, long timeUs) { return false; }
    public boolean readRenderFrame(byte[] buffer, long timeUs) { return false; }
    public void release() {}
    public boolean seekRenderFrame(long timeUs) { return false; }
    public void startRender() {}
}
