/*
 * GPU hook that processes a texture id at a given size and returns an int, plus a release call.
 */
package com.lansosdk.box;

public interface OnLayerTextureOutListener {
    void onReleaseOnGPU();
    int textureProcessOnGPU(int textureId, int width, int height);
}
