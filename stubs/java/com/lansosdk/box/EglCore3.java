package com.lansosdk.box;

// Stand-in for the video engine's EglCore3 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class EglCore3 {
    public EglCore3(android.opengl.EGLContext sharedContext, int flags) {
    }
    public android.opengl.EGLSurface createOffscreenSurface(int width, int height) { return null; }
    public void makeCurrent(android.opengl.EGLSurface surface) {}
    public void release() {}
    public void releaseSurface(android.opengl.EGLSurface surface) {}
}
