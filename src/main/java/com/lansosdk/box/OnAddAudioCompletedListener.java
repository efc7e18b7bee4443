package com.lansosdk.box;

public interface OnAddAudioCompletedListener {
    void onSuccess(Object a0, boolean a1);
}
