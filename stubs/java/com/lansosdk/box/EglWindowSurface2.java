package com.lansosdk.box;

import android.view.Surface;

// Stand-in for the video engine's EglWindowSurface2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class EglWindowSurface2 {
    public EglWindowSurface2(EglCore2 eglCore, Surface surface, boolean releaseSurface) {
    }
    public boolean isCreated() { return false; }
    public boolean isReady() { return false; }
    public boolean isValid() { return false; }
    public void makeCurrent() {}
    public void release() {}
    public void render() {}
    public void setPresentationTime(long timeNs) {}
    public void swapBuffers() {}
}
