package com.lansosdk.box;

// Stand-in for the video engine's DrawPadAePreviewRunnable (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class DrawPadAePreviewRunnable {
    public Object cancelListener;
    public Object outputPath;
    public boolean releaseFinished;
    public Object releaseLock;
}
