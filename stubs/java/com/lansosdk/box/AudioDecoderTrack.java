package com.lansosdk.box;

// Stand-in for the video engine's AudioDecoderTrack (GPU/codec/native part): decodes nothing;
// its duration and path are the probed file's.
public class AudioDecoderTrack {
    private final MediaInfo2 info;
    public AudioDecoderTrack(MediaInfo2 info) {
        this.info = info;
    }
    public long getDurationUs() { return info.getAudioDurationUs(); }
    public String getFilePath() { return info.filePath; }
    public String getPath() { return info.filePath; }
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
