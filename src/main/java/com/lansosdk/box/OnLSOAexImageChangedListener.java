package com.lansosdk.box;

public interface OnLSOAexImageChangedListener {
    void onAexPlayerAexImageChanged(int a0, com.lansosdk.aex.LSOAexImage a1);
}
