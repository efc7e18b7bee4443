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
    public void seekTo(long timeUs) {}
    public void setCutRange(long startUs, long endUs) {}
    public void setLooping(boolean looping) {}
    public void setVolume(float volume) {}
    public void start() {}
}
