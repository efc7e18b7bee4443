package com.lansosdk.box;

// Stand-in for the video engine's LSOCameraLiveRunnable (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LSOCameraLiveRunnable {
    public LiveRenderHandler handler;
    public long lastFrameTime;
    public LivePusher livePusher;
    public java.util.concurrent.atomic.AtomicBoolean needUpdate;
    public java.util.concurrent.atomic.AtomicBoolean running;
    public void audioSync() {}
    public void flush() {}
    public void onLiveProgress(int percent) {}
    public static void onStopComplete(LSOCameraLiveRunnable owner) {}
    public void redraw() {}
    public void release() {}
    public void renderFrame() {}
    public void resize() {}
    public static void setup() {}
    public void surfaceReset() {}
}
