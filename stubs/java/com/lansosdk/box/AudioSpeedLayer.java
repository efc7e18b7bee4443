package com.lansosdk.box;

// Stand-in for the video engine's AudioSpeedLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioSpeedLayer {
    public AudioSpeedLayer(String path, long durationUs) {
    }
    public void cancel() {}
    public void flush() {}
    public void release() {}
    public void seek(long timeUs) {}
    public void setSpeed(float speed) {}
    public void setVolume(float volume) {}
}
