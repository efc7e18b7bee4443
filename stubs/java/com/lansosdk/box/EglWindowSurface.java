package com.lansosdk.box;

// Stand-in for the video engine's EglWindowSurface (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class EglWindowSurface {
    public EglWindowSurface(EglCore eglCore, Object surface) {
    }
    public boolean create() { return false; }
    public boolean isValid() { return false; }
    public void makeCurrent() {}
    public void release() {}
    public void setPresentationTime(long timeNs) {}
    public void swapBuffers() {}
}
