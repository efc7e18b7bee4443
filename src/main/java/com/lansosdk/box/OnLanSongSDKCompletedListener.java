/*
 * Callback given the destination path when processing completes.
 */
package com.lansosdk.box;

public interface OnLanSongSDKCompletedListener {
    void onLanSongSDKCompleted(String dstPath);
}
