package com.lansosdk.box;

public interface OnRecordProgressListener {
    void onRecordProgress(long a0, long a1);
}
