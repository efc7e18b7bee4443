package com.lansosdk.box;

// Stand-in for the video engine's MediaSource (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class MediaSource {
    public MediaInfo2 mediaInfo;
    public long getDurationUs() { return 0; }
    public int getHeight() { return 0; }
    public String getPath() { return null; }
    public int getWidth() { return 0; }
    public void prepare() {}
    public void release() {}
}
