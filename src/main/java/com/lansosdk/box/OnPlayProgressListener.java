package com.lansosdk.box;

public interface OnPlayProgressListener {
    void onPlayProgress(int currentUs, int percent);
}
