package com.lansosdk.box;

import com.lansosdk.LanSongAe.LSOAeDrawable;

// Stand-in for the video engine's DrawPadAERunnable (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class DrawPadAERunnable {
    public OnCanceledListener cancelListener;
    public boolean releaseFinished;
    public final Object releaseLock = new Object();
    public AEJsonLayer addAeLayer(LSOAeDrawable drawable) { return new AEJsonLayer(); }
    public void stopDrawPad() {}
    /** Nothing is held, so the release finishes at once and wakes the waiter. */
    public void releaseDrawPad() {
        synchronized (releaseLock) {
            releaseFinished = true;
            releaseLock.notifyAll();
        }
    }
}
