package com.lansosdk.box;

// Stand-in for the video engine's FrameSeeker (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameSeeker {
    public FrameSeeker(MediaInfo2 a0) {
    }
    public void release() {}
    public int seek(long a0) { return 0; }
}
