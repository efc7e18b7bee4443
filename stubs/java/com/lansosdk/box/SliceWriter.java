package com.lansosdk.box;

// Stand-in for the video engine's SliceWriter (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class SliceWriter {
    public SliceWriter() {
    }
    public void close() {}
    public long getLastPtsUs() { return 0; }
    public void init() {}
    public void markFrame(long timeUs) {}
    public void open(EglCore2 eglCore, int width, int height, String path) {}
    public int pollStatus() { return 0; }
    public void start() {}
    public void stop() {}
}
