package com.lansosdk.box;

// Stand-in for the video engine's FrameBuffer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameBuffer {
    public FrameBuffer(int width, int height, int compWidth, int compHeight) {
    }
    public void begin() {}
    public void bind() {}
    public void end() {}
    public void release() {}
    public void unbind() {}
}
