package com.lansosdk.box;

// Stand-in for the video engine's YuvWorker (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class YuvWorker implements Runnable {
    public static java.util.concurrent.atomic.AtomicInteger pending = new java.util.concurrent.atomic.AtomicInteger();
    public YuvWorker(MediaInfo2 a0) {
    }
    public void enqueue(YuvFrame a0) {}
    public void fillFrame(byte[] a0, long a1) {}
    public void stop() {}
    public void run() {}
}
