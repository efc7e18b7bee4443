package com.lansosdk.box;

// Stand-in for the video engine's FrameBuffer2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameBuffer2 {
    public FrameBuffer2(int width, int height) {
    }
    public void bind() {}
    public int getTexture() { return 0; }
    public int getTextureId() { return 0; }
    public void release() {}
}
