package com.lansosdk.box;

import android.graphics.Bitmap;

// Stand-in for the video engine's VideoExtractFrameBuilder (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class VideoExtractFrameBuilder {
    public VideoExtractFrameBuilder(String path) {
    }
    public Bitmap getFirstFrame() { return null; }
}
