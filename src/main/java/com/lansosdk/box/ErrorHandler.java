/*
 * Reports every media player error as code 1200, whatever what and extra are.
 */
package com.lansosdk.box;

import android.media.MediaPlayer;

/**
 * 内部媒体播放器回调
 */
final class ErrorHandler implements MediaPlayer.OnErrorListener {
    private LSOAddAudioPlayer player;

    ErrorHandler(LSOAddAudioPlayer player) {
        this.player = player;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        if (player.errorListener != null) {
            player.errorListener.onErrorCode(1200);
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
