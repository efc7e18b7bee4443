package com.lansosdk.box;

// Stand-in for the video engine's TextureIds (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class TextureIds {
    public void draw(Object vertexBuffer, Object vertexCount, Object coordsPerVertex, Object vertexStride, Object texBuffer, int textureId, Object texStride) {}
    public static int generate() { return 0; }
}
