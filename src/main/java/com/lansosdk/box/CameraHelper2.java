package com.lansosdk.box;

public interface CameraHelper2 {
    void onFrameAvailable(Layer a0, long a1);
    void requestRedraw();
}
