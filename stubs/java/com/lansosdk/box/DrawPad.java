package com.lansosdk.box;

import android.graphics.Bitmap;

// Stand-in for the video engine's DrawPad (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class DrawPad {
    public Object frameListener;
    public boolean frameListenerEnabled;
    public void doOnCompletedListener() {}
    public void doOnRecordCompletedListener(String path) {}
    public void doOnProgressListener(long ptsUs) {}
    public void onCurrentTime(long ptsUs) {}
    public void onCaptureBitmap(Bitmap bitmap) {}
    public void onFrameBitmap(Bitmap bitmap, Object pts) {}
    public void onFrameData(byte[] data, int width, int height) {}
    public void onRecordTime(int recordTime) {}
}
