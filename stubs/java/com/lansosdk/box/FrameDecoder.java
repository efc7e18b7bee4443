package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's FrameDecoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameDecoder {
    public FrameDecoder(Context a0, MediaInfo2 a1) {
    }
    public FrameDecoder() {
    }
    public int decodeFrame(long a0) { return 0; }
    public void prepare() {}
    public int process(int a0, int a1, int a2, long a3) { return 0; }
    public void release() {}
    public void reset() {}
    public void setMask(MaskAnimation a0) {}
    public void setTime(long a0) {}
}
