package com.lansosdk.box;

// Stand-in for the video engine's BoxEncoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BoxEncoder {
    public BoxEncoder() {
    }
    public void close() {}
    public void open(String path, int channels, int sampleRate, int bitRate) {}
}
