package com.lansosdk.box;

import android.graphics.Bitmap;

// Stand-in for the video engine's LSOMvAsset2 (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class LSOMvAsset2 {
    public Object assetHeight;
    public Object assetWidth;
    public int frameHeight;
    public int frameWidth;
    public Object height;
    public MediaInfo2 mediaInfo;
    public String name;
    public Object width;
    public LSOMvAsset2(String colorPath, String maskPath) {
    }
    public Object describe() { return null; }
    public Object getDuration() { return null; }
    public Object getPath() { return null; }
    public void prepare() {}
    public void readFrame(long timeUs, byte[] buffer) {}
    public void release() {}
}
