package com.lansosdk.box;

// Stand-in for the video engine's FrameSeeker (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameSeeker {
    public FrameSeeker(MediaInfo2 info) {
    }
    public void release() {}
    public int seek(long timeUs) { return 0; }
}
