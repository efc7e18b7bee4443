package com.lansosdk.box;

// Stand-in for the video engine's GlWrapper (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlWrapper {
    public static void glActiveTexture(int a0) {}
    public static void glBindFramebuffer(int a0) {}
    public static void glBindTexture(int a0, int a1) {}
    public static void glDeleteFramebuffers(int a0, int[] a1, int a2) {}
    public static void glDeleteRenderbuffers(int a0, int[] a1, int a2) {}
    public static void glDeleteTextures(int a0, int[] a1) {}
    public static void glDisableVertexAttribArray(int a0) {}
    public static void glEnableVertexAttribArray(int a0) {}
    public static void glGenFramebuffers(int[] a0, int a1) {}
    public static void glGenRenderbuffers(int[] a0) {}
    public static void glGenTextures(int a0, int[] a1, int a2) {}
    public static int glGetAttribLocation(int a0, String a1) { return 0; }
    public static int glGetUniformLocation(int a0, String a1) { return 0; }
    public static void glTexImage2D(int a0, int a1, int a2, int a3, int a4, Object a5) {}
    public static void glUniform1f(int a0, float a1) {}
    public static void glUseProgram(int a0) {}
    public static void glVertexAttribPointer(int a0, int a1, int a2, boolean a3, int a4, java.nio.FloatBuffer a5) {}
}
