package com.lansosdk.box;

// Stand-in for the video engine's TextureDrawer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class TextureDrawer {
    public void draw(float[] mvpMatrix, Object vertexBuffer, Object vertexCount, Object coordsPerVertex, Object vertexStride, float[] texMatrix, Object texBuffer, int textureId, Object texStride) {}
}
