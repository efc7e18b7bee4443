package com.lansosdk.box;

import android.graphics.Bitmap;

// Stand-in for the video engine's DrawPad (GPU/codec/native part): does no GL or codec work, returns neutral values.
public class DrawPad {
    public Object frameListener;
    public boolean frameListenerEnabled;
    public void doOnCompletedListener() {}
    public void doOnRecordCompletedListener(String a0) {}
    public void doOnProgressListener(long ptsUs) {}
    public void onCurrentTime(long ptsUs) {}
    public void onCaptureBitmap(Bitmap a0) {}
    public void onFrameBitmap(Bitmap a0, Object a1) {}
    public void onFrameData(byte[] a0, int a1, int a2) {}
    public void onRecordTime(int a0) {}
}
