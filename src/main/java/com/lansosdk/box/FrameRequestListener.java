package com.lansosdk.box;

public interface FrameRequestListener {
    void onFrameAvailable(Layer a0, long a1);
    void requestRedraw();
}
