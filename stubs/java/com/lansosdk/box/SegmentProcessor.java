package com.lansosdk.box;

import android.graphics.Bitmap;

// Stand-in for the video engine's SegmentProcessor (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class SegmentProcessor {
    public SegmentProcessor(Bitmap bitmap, int width, int height) {
    }
    public void process() {}
    public void setListener(BitmapReceiver listener) {}
    public void start() {}
}
