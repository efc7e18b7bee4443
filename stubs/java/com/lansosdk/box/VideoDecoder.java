package com.lansosdk.box;

// Stand-in for the video engine's VideoDecoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoDecoder {
    public VideoDecoder(MediaSource source) {
    }
    public int getEndUs() { return 0; }
    public int getFrameIndex(long timeUs) { return 0; }
    public int getStartUs() { return 0; }
    public void pause() {}
    public void release() {}
    public void resume() {}
    public void setCutRange(long startUs, long endUs) {}
    public void start() {}
}
