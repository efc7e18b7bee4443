/*
 * One-method callback receiving the player, its pixel size and the aspect ratio as numerator and
 * denominator.
 */
package com.lansosdk.videoplayer;

/** Told the VideoPlayer's video size and sample aspect ratio. */
public interface OnLSOPlayerVideoSizeChangedListener {
    void onVideoSizeChanged(VideoPlayer player, int width, int height, int sarNum, int sarDen);
}
