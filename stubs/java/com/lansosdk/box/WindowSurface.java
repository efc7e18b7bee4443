package com.lansosdk.box;

import android.view.Surface;

// Stand-in for the video engine's WindowSurface (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class WindowSurface {
    public WindowSurface(EglCore a0, Surface a1, boolean a2) {
    }
    public boolean isValid() { return false; }
    public void makeCurrent() {}
    public void release() {}
    public void setPresentationTime(long a0) {}
    public void swapBuffers() {}
}
