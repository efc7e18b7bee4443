package com.lansosdk.box;

// Stand-in for the video engine's TextureRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class TextureRenderer {
    public TextureRenderer(int a0, int a1, int a2, int a3) {
    }
    public void encode(byte[] data, int rotation, boolean a2, boolean a3) {}
    public int getTextureId() { return 0; }
    public void loadFrame(byte[] data, int rotation, boolean a2, boolean a3) {}
    public void prepare() {}
    public void release() {}
    public void update() {}
}
