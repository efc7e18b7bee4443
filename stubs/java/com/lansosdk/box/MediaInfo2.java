package com.lansosdk.box;

import com.lansosdk.videoeditor.MediaInfo;

// Stand-in for the engine's media probe MediaInfo2 (a native extractor): hands on to the app-facing
// probe com.lansosdk.videoeditor.MediaInfo, which runs Debian's ffprobe. Durations in seconds.
public class MediaInfo2 extends BoxMediaInfo {
    public float aDuration;
    public String filePath;
    public float vDuration;
    public float vFrameRate;
    public int vHeight;
    public Object vPixelFmt;
    public int vWidth;
    private final MediaInfo probe;
    public MediaInfo2(String path) {
        super(path);
        filePath = path;
        probe = new MediaInfo(path);
    }
    public long getAudioDurationUs() { return (long) (aDuration * 1000000); }
    public long getDurationUs() { return (long) ((hasVideo() ? vDuration : aDuration) * 1000000); }
    public long getFrameIntervalUs() { return vFrameRate > 0 ? (long) (1000000 / vFrameRate) : 0; }
    public int getHeight() { return vHeight; }
    public int getWidth() { return vWidth; }
    public boolean hasAudio() { return probe.isHaveAudio(); }
    public boolean hasVideo() { return probe.isHaveVideo(); }
    public boolean prepare() {
        if (!probe.prepare()) {
            return false;
        }
        vWidth = probe.vWidth;
        vHeight = probe.vHeight;
        vDuration = probe.vDuration;
        vFrameRate = probe.vFrameRate;
        aDuration = probe.aDuration;
        return true;
    }
    @Override
    public String toString() { return probe.toString(); }
}
