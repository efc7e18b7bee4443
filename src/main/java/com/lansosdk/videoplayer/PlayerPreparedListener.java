/*
 * One-method callback receiving the player once it is ready to start.
 */
package com.lansosdk.videoplayer;

/** Told when the VideoPlayer has opened its source and can start. */
public interface PlayerPreparedListener {
    void onPrepared(VideoPlayer player);
}
