package com.lansosdk.box;

// Stand-in for the video engine's MaskReader (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class MaskReader {
    public MaskReader(int width, int height) {
    }
    public int getPixelStride() { return 0; }
    public int getRowStride() { return 0; }
    public boolean read(byte[] buffer) { return false; }
}
