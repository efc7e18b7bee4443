package com.lansosdk.box;

// Stand-in for the video engine's AudioRecorder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioRecorder {
    public AudioRecorder() {
    }
    public void release() {}
    public void setEncoder(MediaEncoder a0) {}
    public void setVolume(float a0) {}
    public void start() {}
    public void stop() {}
}
