/*
 * Callback handed an LSOStateType value through onLanSongSDKTimeChanged.
 */
package com.lansosdk.box;

public interface OnLanSongSDKStateChangedListener {
    void onLanSongSDKTimeChanged(LSOStateType state);
}
