package com.lansosdk.box;

// Stand-in for the video engine's GlHelper (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlHelper {
    public static void bindFramebuffer(int a0) {}
    public static int createBeautyProgram(int a0) { return 0; }
    public static int createBeautyWhiteProgram(int a0) { return 0; }
    public static void setViewport(int a0, int a1) {}
    public static void setupFramebuffer(int a0, int a1, int a2, int a3) {}
    public static void unbindFramebuffer() {}
}
