package com.lansosdk.box;

// Stand-in for the video engine's VideoDecoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoDecoder {
    public VideoDecoder(MediaSource a0) {
    }
    public int getEndUs() { return 0; }
    public int getFrameIndex(long a0) { return 0; }
    public int getStartUs() { return 0; }
    public void pause() {}
    public void release() {}
    public void resume() {}
    public void setCutRange(long a0, long a1) {}
    public void start() {}
}
