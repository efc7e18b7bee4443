/*
 * One-method callback receiving the player plus two integer codes, what and extra.
 */
package com.lansosdk.videoplayer;

/** Told when the VideoPlayer fails; returns true when handled. */
public interface OnLSOPlayerErrorListener {
    boolean onError(VideoPlayer player, int what, int extra);
}
