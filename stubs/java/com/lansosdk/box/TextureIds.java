package com.lansosdk.box;

// Stand-in for the video engine's TextureIds (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class TextureIds {
    public void draw(Object a0, Object a1, Object a2, Object a3, Object a4, int a5, Object a6) {}
    public static int generate() { return 0; }
}
