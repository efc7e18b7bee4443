/*
 * Callback given the current time in microseconds before a frame is rendered.
 */
package com.lansosdk.box;

public interface OnLanSongSDKBeforeRenderFrameListener {
    void onBeforeRenderFrame(long currentTimeUs);
}
