package com.lansosdk.box;

// Stand-in for the video engine's GlRenderer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlRenderer {
    public GlRenderer(RenderProgram program) {
    }
    public void drawFrame(float[] mvpMatrix, int textureId, float[] texMatrix, java.nio.FloatBuffer vertexBuffer) {}
    public void drawTexture(float[] mvpMatrix, int textureId, float[] texMatrix, java.nio.FloatBuffer texCoordBuffer) {}
    public void release() {}
}
