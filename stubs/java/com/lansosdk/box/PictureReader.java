package com.lansosdk.box;

// Stand-in for the video engine's PictureReader (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class PictureReader {
    public PictureReader(int width, int height) {
    }
    public java.nio.ByteBuffer readBuffer() { return null; }
    public java.nio.ByteBuffer readPixels() { return null; }
}
