/*
 * Callback declaring one method that receives two untyped Object arguments.
 */
package com.lansosdk.box;

public interface OnCameraSizeChangedListener {
    void onCameraSize(Object a0, Object a1);
}
