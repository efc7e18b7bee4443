package com.lansosdk.box;

// Stand-in for the engine's media probe MediaInfo2 (native/MediaExtractor): probes nothing, so prepare() reports failure.
public class MediaInfo2 extends BoxMediaInfo {
    public int aDuration;
    public String filePath;
    public int vDuration;
    public int vFrameRate;
    public int vHeight;
    public Object vPixelFmt;
    public int vWidth;
    public MediaInfo2(String a0) {
        super(a0);
        filePath = a0;
    }
    public long getAudioDurationUs() { return 0; }
    public long getDurationUs() { return 0; }
    public long getFrameIntervalUs() { return 0; }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public boolean hasAudio() { return false; }
    public boolean hasVideo() { return false; }
    public boolean prepare() { return false; }
}
