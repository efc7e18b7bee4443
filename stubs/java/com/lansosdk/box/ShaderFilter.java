package com.lansosdk.box;

// Stand-in for the video engine's ShaderFilter (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class ShaderFilter {
    public void draw(float[] a0, Object a1, Object a2, float[] a3, Object a4, int a5) {}
}
