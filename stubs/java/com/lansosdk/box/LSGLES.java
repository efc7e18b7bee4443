package com.lansosdk.box;

// Stand-in for the video engine's LSGLES (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LSGLES {
    public static void activeTexture(int a0) {}
    public static void bindArrayBuffer(int a0) {}
    public static void bindFramebuffer(int a0) {}
    public static void bindFramebufferTarget(int a0) {}
    public static void bindRenderbuffer(int a0) {}
    public static void bindTarget(int a0, int a1) {}
    public static void bindTexture(int a0, int a1) {}
    public static void bindTextureUnit(int a0) {}
    public static int createProgram() { return 0; }
    public static void deleteFramebuffer(int a0) {}
    public static void deleteObject(int a0) {}
    public static void disableVertexAttrib(int a0) {}
    public static void drawArrays(int a0) {}
    public static void drawElements(int a0) {}
    public static void enableCapability(int a0) {}
    public static void enableVertexAttrib(int a0) {}
    public static void flush() {}
    public static int getBoundTexture() { return 0; }
    public static int getError() { return 0; }
    public static int getUniformLocation(int a0) { return 0; }
    public static void setTexParameterF(int a0, int a1, float a2) {}
    public static void setTexParameterI(int a0, int a1, int a2) {}
}
