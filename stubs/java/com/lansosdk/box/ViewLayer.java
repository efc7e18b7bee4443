package com.lansosdk.box;

import android.graphics.Canvas;

// Stand-in for the video engine's ViewLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class ViewLayer {
    public ViewLayer(int width, int height) {
    }
    public void draw() {}
    public void drawFrame() {}
    public void drawRecordFrame() {}
    public void drawToScreen() {}
    public void init() {}
    public Canvas lockCanvas() { return null; }
    public void release() {}
    public void setup() {}
    public void unlockCanvas() {}
}
