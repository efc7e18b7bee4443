package com.lansosdk.box;

public class LSOEditPlayerRender {
    public java.util.concurrent.atomic.AtomicBoolean previewEndUs;
    public java.util.concurrent.atomic.AtomicBoolean previewStartUs;
    public java.util.concurrent.atomic.AtomicBoolean previewState;
    public void cancelPlayback() {}
    public void notifyEffectCompleted() {}
    public void onRenderCallback() {}
    public static void resetState() {}
    public void seekToTimeUs(long a0) {}
    public void startPreview() {}
}
