package com.lansosdk.box;

public class LSOEditPlayerRender {
    public java.util.concurrent.atomic.AtomicLong previewEndUs = new java.util.concurrent.atomic.AtomicLong();
    public java.util.concurrent.atomic.AtomicLong previewStartUs = new java.util.concurrent.atomic.AtomicLong();
    public java.util.concurrent.atomic.AtomicInteger previewState = new java.util.concurrent.atomic.AtomicInteger();
    public void cancelPlayback() {}
    public void notifyEffectCompleted() {}
    public void onRenderCallback() {}
    public static void resetState() {}
    public void seekToTimeUs(long a0) {}
    public void startPreview() {}
}
