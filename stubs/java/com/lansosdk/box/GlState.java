/*
 * checkFramebufferStatus and glGetUniformLocation return 0 for any input, and the gen and read
 * methods leave the arrays and the IntBuffer they are given unchanged.
 */
package com.lansosdk.box;

// Stand-in for the video engine's GlState (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlState {
    public static void activeTexture(int texture) {}
    public static void attachRenderbuffer(int renderbuffer) {}
    public static void attachTexture(int textureId) {}
    public static void bindFramebuffer(int framebuffer) {}
    public static void bindRenderbuffer(int renderbuffer) {}
    public static void bindTarget(int target, int textureId) {}
    public static void bindTextureUnit(int textureUnit) {}
    public static int checkFramebufferStatus() { return 0; }
    public static void clear(int mask) {}
    public static void clearColor(float red, float green, float blue, float alpha) {}
    public static void deleteTextures(int n, int[] textures) {}
    public static void genFramebuffers(int[] framebuffers, int offset) {}
    public static void genRenderbuffers(int[] renderbuffers) {}
    public static void genTextures(int n, int[] textures, int offset) {}
    public static void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {}
    public static void glDeleteRenderbuffers(int n, int[] renderbuffers, int offset) {}
    public static int glGetUniformLocation(Object program, String name) { return 0; }
    public static void glReadPixels(int x, int y, int width, int height, int format, int type, java.nio.IntBuffer pixels) {}
    public static void glUniform3fv(int location, int count, java.nio.FloatBuffer value) {}
    public static void renderbufferStorage(int width, int height) {}
    public static void setTexParameterI(int target, int pname, int param) {}
    public static void setTextureUnit(int target, int unit) {}
    public static void setUniform1f(int location, float value) {}
    public static void texImage2D(int internalFormat, int width, int height, int format, int type, Object pixels) {}
}
