package com.lansosdk.box;

// Stand-in for the video engine's LXMConfig (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LXMConfig {
    public String audioPath;
    public int height;
    public int width;
    public LXMConfig(String videoPath, String configPath) {
    }
    public String getAudioPath() { return null; }
    public long getDurationUs() { return 0; }
    public float getFrameRate() { return 0f; }
    public String getPath() { return null; }
    public String getVideoPath() { return null; }
    public boolean hasAudio() { return false; }
    public void prepare() {}
    public void readFrame(long timeUs, byte[] buffer) {}
    public void recycle() {}
    public void release() {}
    public void renderFrame(long timeUs, byte[] buffer) {}
    public void start() {}
}
