package com.lansosdk.box;

public interface onDrawPadProgressListener {
    void onProgress(DrawPad a0, long a1);
}
