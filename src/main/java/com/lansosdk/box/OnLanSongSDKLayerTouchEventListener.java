/*
 * Callback reporting touch gestures on an LSOLayer (down, move, 2D and 3D rotation, scale), then
 * an up event that carries no layer.
 */
package com.lansosdk.box;

public interface OnLanSongSDKLayerTouchEventListener {
    void onLayerTouchDown(LSOLayer layer);
    void onLayerTouchMove(LSOLayer layer, float x, float y);
    void onLayerTouchRotate(LSOLayer layer, float rotation);
    void onLayerTouchRotate3D(LSOLayer layer, float angleX, float angleY, float angleZ);
    void onLayerTouchScale(LSOLayer layer, float scaleX, float scaleY);
    void onLayerTouchUp();
}
