/*
 * Callback reporting the current time in microseconds and a percentage.
 */
package com.lansosdk.box;

public interface OnLanSongSDKTimeChangedListener {
    void onLanSongSDKTimeChanged(long currentTimeUs, int percent);
}
