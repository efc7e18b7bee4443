package com.lansosdk.box;

// Stand-in for the video engine's GlManager (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlManager {
    public MediaSource createSource(MediaInfo2 a0) { return null; }
    public MediaSource findSource(String a0) { return null; }
    public static GlManager getInstance() { return null; }
    public void init() {}
    public void reset() {}
    public void shareContext() {}
}
