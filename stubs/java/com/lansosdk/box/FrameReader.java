package com.lansosdk.box;

// Stand-in for the video engine's FrameReader (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameReader {
    public FrameReader(int width, int height) {
    }
    public static int alignRowBytes(int width) { return 0; }
    public static int computeRowStride(int width) { return 0; }
    public int getRowBytes() { return 0; }
    public int getRowStride() { return 0; }
    public boolean readPixels(byte[] buffer) { return false; }
}
