package com.lansosdk.box;

// Stand-in for the video engine's GlViewport (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlViewport {
    public static void apply() {}
    public static void apply(int width, int height) {}
    public void set(Object a0) {}
    public static void set(int width, int height) {}
    public static void setSize(int width, int height) {}
    public static void setViewport(int width, int height) {}
}
