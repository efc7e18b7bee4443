package com.lansosdk.box;

// Stand-in for the video engine's GlManager (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class GlManager {
    public MediaSource createSource(MediaInfo2 info) { return new MediaSource(); }
    /**
     * findSource here returns null for every path.
     */
    public MediaSource findSource(String path) { return null; }
    private static final GlManager instance = new GlManager();
    public static GlManager getInstance() { return instance; }
    public void init() {}
    public void reset() {}
    public void shareContext() {}
}
