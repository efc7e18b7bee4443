package com.lansosdk.box;

// Stand-in for the video engine's FrameDecoder2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameDecoder2 {
    public FrameDecoder2(MediaInfo2 info, int width, int height) {
    }
    public boolean decodeFrame(boolean a0) { return false; }
    public long getCurrentPtsUs() { return 0; }
    public int getTextureId() { return 0; }
    public boolean isEnd() { return false; }
    public void release() {}
    public void seekTo(long timeUs) {}
    public void setOutputSize(int width, int height) {}
}
