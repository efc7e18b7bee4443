package com.lansosdk.box;

// Stand-in for the video engine's AudioPlayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioPlayer {
    public AudioPlayer(String a0, long a1) {
    }
    public void flush() {}
    public boolean isEnded() { return false; }
    public void play() {}
    public void release() {}
    public void seekTo(long a0) {}
    public void setVolume(float a0) {}
}
