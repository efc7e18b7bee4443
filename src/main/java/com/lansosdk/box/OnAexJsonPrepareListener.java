package com.lansosdk.box;

public interface OnAexJsonPrepareListener {
    void onPrepared(boolean a0, String a1);
}
