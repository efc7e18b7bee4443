package com.lansosdk.box;

// Stand-in for the video engine's ShaderProgram (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class ShaderProgram {
    public ShaderProgram() {
    }
    public void draw(float[] a0, Object a1, Object a2, Object a3, Object a4, float[] a5, Object a6, int a7, Object a8) {}
}
