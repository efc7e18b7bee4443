package com.lansosdk.box;

public interface onDrawPadErrorListener {
    void onError(DrawPad a0, int a1);
}
