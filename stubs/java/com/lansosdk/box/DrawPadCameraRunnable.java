package com.lansosdk.box;

// Stand-in for the video engine's DrawPadCameraRunnable (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class DrawPadCameraRunnable {
    public void releaseRecorder() {}
    public void stopRecord() {}
    public void stopRunning() {}
    public void release() {}
    public void notifyStopped() {}
}
