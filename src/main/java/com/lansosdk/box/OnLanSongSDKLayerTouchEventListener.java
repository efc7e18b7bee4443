package com.lansosdk.box;

public interface OnLanSongSDKLayerTouchEventListener {
    void onLayerTouchDown(LSOLayer a0);
    void onLayerTouchMove(LSOLayer a0, float a1, float a2);
    void onLayerTouchRotate(LSOLayer a0, float a1);
    void onLayerTouchRotate3D(LSOLayer a0, float a1, float a2, float a3);
    void onLayerTouchScale(LSOLayer a0, float a1, float a2);
    void onLayerTouchUp();
}
