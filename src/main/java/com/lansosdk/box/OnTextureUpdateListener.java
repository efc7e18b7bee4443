package com.lansosdk.box;

public interface OnTextureUpdateListener {
    void onTextureUpdate();
    void onTextureUpdate(int a0, int a1);
}
