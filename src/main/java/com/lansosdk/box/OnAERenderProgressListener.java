package com.lansosdk.box;

public interface OnAERenderProgressListener {
    void onProgress(long a0, int a1);
}
