package com.lansosdk.box;

// Stand-in for the video engine's ShaderFilter (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class ShaderFilter {
    public void draw(float[] mvpMatrix, Object width, Object height, float[] texMatrix, Object mode, int textureId) {}
}
