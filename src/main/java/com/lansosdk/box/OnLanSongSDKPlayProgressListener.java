/*
 * Callback reporting the playback position in microseconds and as a percentage.
 */
package com.lansosdk.box;

public interface OnLanSongSDKPlayProgressListener {
    void onLanSongSDKPlayProgress(long currentTimeUs, int percent);
}
