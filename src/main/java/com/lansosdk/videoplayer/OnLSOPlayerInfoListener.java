/*
 * One-method callback receiving the player and two integer codes, what and extra, per event.
 */
package com.lansosdk.videoplayer;

/** Told of VideoPlayer info events; returns true when handled. */
public interface OnLSOPlayerInfoListener {
    boolean onInfo(VideoPlayer player, int what, int extra);
}
