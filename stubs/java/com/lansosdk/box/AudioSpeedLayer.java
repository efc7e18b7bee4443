package com.lansosdk.box;

// Stand-in for the video engine's AudioSpeedLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioSpeedLayer {
    public AudioSpeedLayer(String a0, long a1) {
    }
    public void cancel() {}
    public void flush() {}
    public void release() {}
    public void seek(long a0) {}
    public void setSpeed(float a0) {}
    public void setVolume(float a0) {}
}
