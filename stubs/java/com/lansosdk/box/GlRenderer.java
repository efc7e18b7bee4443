package com.lansosdk.box;

// Stand-in for the video engine's GlRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlRenderer {
    public GlRenderer(RenderProgram program) {
    }
    public void drawFrame(float[] a0, int a1, float[] a2, java.nio.FloatBuffer a3) {}
    public void drawTexture(float[] a0, int a1, float[] a2, java.nio.FloatBuffer a3) {}
    public void release() {}
}
