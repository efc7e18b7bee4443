/*
 * Callback reporting export progress in microseconds and as a percentage.
 */
package com.lansosdk.box;

public interface OnLanSongSDKExportProgressListener {
    void onLanSongSDKExportProgress(long currentTimeUs, int percent);
}
