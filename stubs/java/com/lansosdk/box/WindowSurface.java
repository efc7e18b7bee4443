package com.lansosdk.box;

import android.view.Surface;

// Stand-in for the video engine's WindowSurface (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class WindowSurface {
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
    }
    public boolean isValid() { return false; }
    public void makeCurrent() {}
    public void release() {}
    public void setPresentationTime(long timeNs) {}
    public void swapBuffers() {}
}
