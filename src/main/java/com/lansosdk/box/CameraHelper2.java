package com.lansosdk.box;

public interface CameraHelper2 {
    void onFrameAvailable(Layer a0, long a1);
    void requestRedraw();
    void onFrame(Object a0, long a1);
    void onNewFrame(Object a0, long a1);
}
