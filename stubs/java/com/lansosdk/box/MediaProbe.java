package com.lansosdk.box;

// Stand-in for the video engine's MediaProbe (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class MediaProbe extends MediaInfo2 {
    public MediaProbe(String path) {
        super(path);
    }
    public long getDurationUs() { return 0; }
    public int getHeight() { return 0; }
    public int getWidth() { return 0; }
    public boolean hasVideo() { return false; }
    public boolean prepare() { return false; }
}
