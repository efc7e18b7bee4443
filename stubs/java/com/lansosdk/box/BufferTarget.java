package com.lansosdk.box;

// Stand-in for the video engine's BufferTarget (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BufferTarget {
    public BufferTarget(int width, int height) {
    }
    public java.nio.ByteBuffer readPixels() { return null; }
}
