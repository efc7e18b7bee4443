package com.lansosdk.box;

// Stand-in for the video engine's HwDecoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class HwDecoder {
    public HwDecoder(MediaInfo2 info, long startUs) {
    }
    public void configure(int a0, int a1, int a2, int a3) {}
    public boolean decodeFrame(boolean firstFrame) { return false; }
    public void drawFrame() {}
    public long getPtsUs() { return 0; }
    public boolean isEndOfStream() { return false; }
    public void present() {}
    public void release() {}
    public void renderAt(long timeUs) {}
    public void setScaledValue(int width, int height) {}
    public void start() {}
}
