/*
 * Callback reporting progress as a pts in microseconds and a percentage.
 */
package com.lansosdk.box;

public interface OnLanSongSDKProgressListener {
    void onLanSongSDKProgress(long ptsUs, int percent);
}
