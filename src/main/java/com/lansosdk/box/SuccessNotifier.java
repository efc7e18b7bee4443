/*
 * Runnable that passes the result of adding an audio to the add-audio listener, if one is set. On
 * failure the audio can be null, since the load tasks report null with false.
 */
package com.lansosdk.box;

/**
 * 内部Runnable，用于回调通知添加声音的结果
 */
final class SuccessNotifier implements Runnable {
    private LSOAddAudioPlayer player;
    private LSOAudio audio;
    private boolean success;

    SuccessNotifier(LSOAddAudioPlayer player, LSOAudio audio, boolean success) {
        this.player = player;
        this.audio = audio;
        this.success = success;
    }

    @Override
    public final void run() {
        if (player.addAudioCompletedListener != null) {
            player.addAudioCompletedListener.onSuccess(audio, success);
        }
    }
}
