package com.lansosdk.box;

// Stand-in for the video engine's AudioTrimTask (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioTrimTask {
    public AudioTrimTask(String path) {
    }
    public boolean prepare() { return false; }
    public void release() {}
    public void start() {}
}
