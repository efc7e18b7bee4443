package com.lansosdk.box;

// Stand-in for the video engine's LayerFillDrawer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LayerFillDrawer {
    public LayerFillDrawer() {
    }
    public void draw(float[] mvpMatrix, Object vertexBuffer, Object vertexCount, Object coordsPerVertex, Object vertexStride, float[] texMatrix, Object texBuffer, int textureId, Object texStride) {}
    public void release() {}
    public void setViewSize(int width, int height) {}
}
