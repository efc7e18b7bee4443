package com.lansosdk.box;

// Stand-in for the video engine's MediaEncoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class MediaEncoder {
    public MediaEncoder() {
    }
    public void drain() {}
    public Object getInputSurface() { return null; }
    public void prepare(int width, int height, int bitRate, int frameRate, String path) {}
    public void prepareAudio() {}
    public void release() {}
    public void start() {}
}
