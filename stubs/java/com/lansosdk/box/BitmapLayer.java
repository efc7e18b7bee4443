package com.lansosdk.box;

import android.graphics.Bitmap;

// Stand-in for the video engine's BitmapLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BitmapLayer {
    public BitmapLayer(Bitmap a0, int a1, int a2) {
    }
    public BitmapLayer(Bitmap a0, int a1, int a2, Object a3, Object a4) {
    }
    public void addAnimationOLD(Object a0) {}
    public void draw() {}
    public void drawFilters() {}
    public void drawLayer() {}
    public void finish() {}
    public void finishDraw() {}
    public int getLayerHeight() { return 0; }
    public void init() {}
    public void prepare() {}
    public void present() {}
    public void release() {}
    public void releaseLayer() {}
    public void setFilter(com.lansosdk.LanSongFilter.LanSongTransformFilter a0) {}
    public void setPosition(int a0, int a1) {}
    public void setRotate(float a0) {}
    public void setScaledValue(int a0, int a1) {}
    public void switchBitmapWithRecycle(Bitmap a0, boolean a1) {}
}
