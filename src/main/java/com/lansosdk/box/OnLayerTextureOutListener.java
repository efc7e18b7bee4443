package com.lansosdk.box;

public interface OnLayerTextureOutListener {
    void onReleaseOnGPU();
    int textureProcessOnGPU(int a0, int a1, int a2);
}
