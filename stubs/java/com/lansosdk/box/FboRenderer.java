package com.lansosdk.box;

// Stand-in for the video engine's FboRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FboRenderer {
    public FboRenderer(float width, float height) {
    }
    public void bind() {}
    public Object getTextureId() { return null; }
    public void release() {}
}
