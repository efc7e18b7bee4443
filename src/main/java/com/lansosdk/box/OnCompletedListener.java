package com.lansosdk.box;

public interface OnCompletedListener {
    void onCompleted(String a0);
    void onCompleted();
    void onCompleted(Object a0);
}
