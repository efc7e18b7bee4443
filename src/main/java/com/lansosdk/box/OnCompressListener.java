package com.lansosdk.box;

public interface OnCompressListener {
    void onPercent(int a0);
    void onSuccess(boolean a0);
}
