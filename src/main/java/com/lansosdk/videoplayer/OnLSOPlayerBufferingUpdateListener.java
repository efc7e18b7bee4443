/*
 * One-method callback receiving the player and its buffered share as an int.
 */
package com.lansosdk.videoplayer;

/** Told how much of the VideoPlayer's source is buffered, in percent. */
public interface OnLSOPlayerBufferingUpdateListener {
    void onBufferingUpdate(VideoPlayer player, int percent);
}
