/*
 * drainEncoder, getStatus, checkStatus and getLastPts give zero; configure keeps none of its
 * arguments.
 */
package com.lansosdk.box;

// Stand-in for the video engine's VideoEncoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoEncoder {
    public VideoEncoder() {
    }
    public void begin() {}
    public void beginEncode() {}
    public int checkStatus() { return 0; }
    public void configure(EglCore2 eglCore, int width, int height, int bitRate, int frameRate, String path) {}
    public void create() {}
    public long drainEncoder() { return 0; }
    public void encodeFrame(long timeUs) {}
    public void finish() {}
    public int getLastPts() { return 0; }
    public long getStatus() { return 0; }
    public void init() {}
    public void makeCurrent() {}
    public void prepare() {}
    public void release() {}
    public void setup(Object eglCore, int width, int height, int bitRate, int frameRate, String path) {}
    public void signalEndOfStream() {}
    public void start() {}
    public void stop() {}
}
