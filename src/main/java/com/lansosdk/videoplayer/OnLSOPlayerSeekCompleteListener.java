/*
 * One-method callback receiving the player whose seek has just finished.
 */
package com.lansosdk.videoplayer;

/** Told when a VideoPlayer seek is done. */
public interface OnLSOPlayerSeekCompleteListener {
    void onSeekComplete(VideoPlayer player);
}
