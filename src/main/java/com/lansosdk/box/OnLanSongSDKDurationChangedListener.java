/*
 * Callback given the new duration in microseconds when it changes.
 */
package com.lansosdk.box;

public interface OnLanSongSDKDurationChangedListener {
    void onDurationChanged(long durationUs);
}
