package com.lansosdk.box;

// Stand-in for the video engine's AudioPlayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioPlayer {
    public AudioPlayer(String path, long durationUs) {
    }
    public void flush() {}
    public boolean isEnded() { return false; }
    public void play() {}
    public void release() {}
    public void seekTo(long timeUs) {}
    public void setVolume(float volume) {}
}
