package com.lansosdk.box;

public interface OnPrepareListener {
    void onPercent(int a0);
    void onSuccess(boolean a0);
}
