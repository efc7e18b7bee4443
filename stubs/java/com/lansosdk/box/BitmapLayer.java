package com.lansosdk.box;

import android.graphics.Bitmap;

// Stand-in for the video engine's BitmapLayer (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class BitmapLayer {
    public BitmapLayer(Bitmap bitmap, int width, int height) {
    }
    public BitmapLayer(Bitmap bitmap, int width, int height, Object a3, Object updateMode) {
    }
    public void addAnimationOLD(Object animation) {}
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
    public void setFilter(com.lansosdk.LanSongFilter.LanSongTransformFilter filter) {}
    public void setPosition(int x, int y) {}
    public void setRotate(float rotation) {}
    public void setScaledValue(int width, int height) {}
    public void switchBitmapWithRecycle(Bitmap bitmap, boolean recycle) {}
}
