package com.lansosdk.box;

// Stand-in for the video engine's YuvWorker (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class YuvWorker implements Runnable {
    public static java.util.concurrent.atomic.AtomicInteger pending = new java.util.concurrent.atomic.AtomicInteger();
    public YuvWorker(MediaInfo2 info) {
    }
    public void enqueue(YuvFrame frame) {}
    public void fillFrame(byte[] buffer, long timeUs) {}
    public void stop() {}
    public void run() {}
}
