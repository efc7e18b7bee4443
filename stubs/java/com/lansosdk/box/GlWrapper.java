/*
 * The gen methods write nothing into the arrays they are given, and both location lookups return 0
 * for any program and name.
 */
package com.lansosdk.box;

// Stand-in for the video engine's GlWrapper (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlWrapper {
    public static void glActiveTexture(int texture) {}
    public static void glBindFramebuffer(int framebuffer) {}
    public static void glBindTexture(int target, int texture) {}
    public static void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {}
    public static void glDeleteRenderbuffers(int n, int[] renderbuffers, int offset) {}
    public static void glDeleteTextures(int n, int[] textures) {}
    public static void glDisableVertexAttribArray(int index) {}
    public static void glEnableVertexAttribArray(int index) {}
    public static void glGenFramebuffers(int[] framebuffers, int offset) {}
    public static void glGenRenderbuffers(int[] renderbuffers) {}
    public static void glGenTextures(int n, int[] textures, int offset) {}
    public static int glGetAttribLocation(int program, String name) { return 0; }
    public static int glGetUniformLocation(int program, String name) { return 0; }
    public static void glTexImage2D(int internalFormat, int width, int height, int format, int type, Object pixels) {}
    public static void glUniform1f(int location, float x) {}
    public static void glUseProgram(int program) {}
    public static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, java.nio.FloatBuffer buffer) {}
}
