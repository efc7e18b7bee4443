package com.lansosdk.box;

// Stand-in for the video engine's GlState (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlState {
    public static void activeTexture(int a0) {}
    public static void attachRenderbuffer(int a0) {}
    public static void attachTexture(int a0) {}
    public static void bindFramebuffer(int a0) {}
    public static void bindRenderbuffer(int a0) {}
    public static void bindTarget(int a0, int a1) {}
    public static void bindTextureUnit(int a0) {}
    public static int checkFramebufferStatus() { return 0; }
    public static void clear(int a0) {}
    public static void clearColor(float a0, float a1, float a2, float a3) {}
    public static void deleteTextures(int a0, int[] a1) {}
    public static void genFramebuffers(int[] a0, int a1) {}
    public static void genRenderbuffers(int[] a0) {}
    public static void genTextures(int a0, int[] a1, int a2) {}
    public static void glDeleteFramebuffers(int a0, int[] a1, int a2) {}
    public static void glDeleteRenderbuffers(int a0, int[] a1, int a2) {}
    public static int glGetUniformLocation(Object a0, String a1) { return 0; }
    public static void glReadPixels(int a0, int a1, int a2, int a3, int a4, int a5, java.nio.IntBuffer a6) {}
    public static void glUniform3fv(int a0, int a1, java.nio.FloatBuffer a2) {}
    public static void renderbufferStorage(int a0, int a1) {}
    public static void setTexParameterI(int a0, int a1, int a2) {}
    public static void setTextureUnit(int a0, int a1) {}
    public static void setUniform1f(int a0, float a1) {}
    public static void texImage2D(int a0, int a1, int a2, int a3, int a4, Object a5) {}
}
