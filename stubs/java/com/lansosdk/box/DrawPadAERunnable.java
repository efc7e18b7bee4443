package com.lansosdk.box;

// Stand-in for the video engine's DrawPadAERunnable (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class DrawPadAERunnable {
    public Object cancelListener;
    public boolean releaseFinished;
    public Object releaseLock;
}
