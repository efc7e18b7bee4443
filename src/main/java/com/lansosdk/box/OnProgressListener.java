package com.lansosdk.box;

public interface OnProgressListener {
    void onProgress(long a0, int a1);
}
