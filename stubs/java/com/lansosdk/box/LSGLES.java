/*
 * createProgram, getError, getBoundTexture and getUniformLocation each return 0 regardless of what
 * was bound or drawn before.
 */
package com.lansosdk.box;

// Stand-in for the video engine's LSGLES (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LSGLES {
    public static void activeTexture(int texture) {}
    public static void bindArrayBuffer(int buffer) {}
    public static void bindFramebuffer(int framebuffer) {}
    public static void bindFramebufferTarget(int framebuffer) {}
    public static void bindRenderbuffer(int renderbuffer) {}
    public static void bindTarget(int target, int textureId) {}
    public static void bindTexture(int target, int texture) {}
    public static void bindTextureUnit(int textureUnit) {}
    public static int createProgram() { return 0; }
    public static void deleteFramebuffer(int framebuffer) {}
    public static void deleteObject(int id) {}
    public static void disableVertexAttrib(int attribute) {}
    public static void drawArrays(int vertexCount) {}
    public static void drawElements(int indexCount) {}
    public static void enableCapability(int pname) {}
    public static void enableVertexAttrib(int attribute) {}
    public static void flush() {}
    public static int getBoundTexture() { return 0; }
    public static int getError() { return 0; }
    public static int getUniformLocation(int program) { return 0; }
    public static void setTexParameterF(int target, int pname, float param) {}
    public static void setTexParameterI(int target, int pname, int param) {}
}
