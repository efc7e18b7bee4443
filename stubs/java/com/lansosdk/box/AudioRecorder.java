package com.lansosdk.box;

// Stand-in for the video engine's AudioRecorder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioRecorder {
    public AudioRecorder() {
    }
    public void release() {}
    public void setEncoder(MediaEncoder encoder) {}
    public void setVolume(float volume) {}
    public void start() {}
    public void stop() {}
}
