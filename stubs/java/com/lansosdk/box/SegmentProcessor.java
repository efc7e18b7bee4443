package com.lansosdk.box;

import android.graphics.Bitmap;

// Stand-in for the video engine's SegmentProcessor (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class SegmentProcessor {
    public SegmentProcessor(Bitmap a0, int a1, int a2) {
    }
    public void process() {}
    public void setListener(BitmapReceiver a0) {}
    public void start() {}
}
