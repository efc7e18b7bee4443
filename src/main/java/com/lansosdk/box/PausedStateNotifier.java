/*
 * Runnable that tells the state-changed listener, when one is set, that the player is now in the
 * PAUSE state.
 */
package com.lansosdk.box;

/**
 * 内部Runnable，用于回调通知已暂停播放状态
 */
final class PausedStateNotifier implements Runnable {
    private LSOAddAudioPlayer player;

    PausedStateNotifier(LSOAddAudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.onStateChangedListener != null) {
            player.onStateChangedListener.onLanSongSDKTimeChanged(LSOStateType.PAUSE);
        }
    }
}
