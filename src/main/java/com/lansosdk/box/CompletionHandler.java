/*
 * When playback ends, the player is paused first and then the play-completed listener is told, if
 * one is set.
 */
package com.lansosdk.box;

import android.media.MediaPlayer;

/**
 *内部媒体播放器回调，当播放结束时，会进入这里
 */
final class CompletionHandler implements MediaPlayer.OnCompletionListener {
    private LSOAddAudioPlayer player;

    CompletionHandler(LSOAddAudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        player.pause();

        if (player.playCompletedListener != null) {
            player.playCompletedListener.onCompleted();
        }
    }
}
