package com.lansosdk.box;

// Stand-in for the video engine's GlHelper (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlHelper {
    public static void bindFramebuffer(int framebuffer) {}
    public static int createBeautyProgram(int a0) { return 0; }
    public static int createBeautyWhiteProgram(int a0) { return 0; }
    public static void setViewport(int width, int height) {}
    public static void setupFramebuffer(int width, int height, int textureId, int renderbufferId) {}
    public static void unbindFramebuffer() {}
}
