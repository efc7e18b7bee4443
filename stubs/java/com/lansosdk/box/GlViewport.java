package com.lansosdk.box;

// Stand-in for the video engine's GlViewport (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlViewport {
    public static void apply() {}
    public static void apply(int a0, int a1) {}
    public void set(Object a0) {}
    public static void set(int a0, int a1) {}
    public static void setSize(int a0, int a1) {}
    public static void setViewport(int a0, int a1) {}
}
