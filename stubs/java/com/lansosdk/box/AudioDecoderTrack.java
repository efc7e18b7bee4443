package com.lansosdk.box;

// Stand-in for the video engine's AudioDecoderTrack (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class AudioDecoderTrack {
    public AudioDecoderTrack(MediaInfo2 a0) {
    }
    public long getDurationUs() { return 0; }
    public String getFilePath() { return null; }
    public String getPath() { return null; }
    public boolean isPlaying() { return false; }
    public void pause() {}
    public void play() {}
    public void release() {}
    public void seekTo(long a0) {}
    public void setCutRange(long a0, long a1) {}
    public void setLooping(boolean a0) {}
    public void setVolume(float a0) {}
    public void start() {}
}
