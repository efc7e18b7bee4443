/*
 * Declares a no-argument callback for when playback completes.
 */
package com.lansosdk.box;

public interface OnLanSongSDKPlayCompletedListener {
    void onLanSongSDKPlayCompleted();
}
