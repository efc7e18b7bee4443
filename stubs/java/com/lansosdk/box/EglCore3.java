package com.lansosdk.box;

// Stand-in for the video engine's EglCore3 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class EglCore3 {
    public EglCore3(android.opengl.EGLContext a0, int a1) {
    }
    public android.opengl.EGLSurface createOffscreenSurface(int a0, int a1) { return null; }
    public void makeCurrent(android.opengl.EGLSurface a0) {}
    public void release() {}
    public void releaseSurface(android.opengl.EGLSurface a0) {}
}
