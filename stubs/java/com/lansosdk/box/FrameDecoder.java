package com.lansosdk.box;

import android.content.Context;

// Stand-in for the video engine's FrameDecoder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class FrameDecoder {
    public FrameDecoder(Context context, MediaInfo2 info) {
    }
    public FrameDecoder() {
    }
    public int decodeFrame(long timeUs) { return 0; }
    public void prepare() {}
    public int process(int textureId, int width, int height, long timeUs) { return 0; }
    public void release() {}
    public void reset() {}
    public void setMask(MaskAnimation mask) {}
    public void setTime(long timeUs) {}
}
