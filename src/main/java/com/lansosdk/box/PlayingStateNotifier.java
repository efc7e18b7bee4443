/*
 * Runnable that tells the state-changed listener, when one is set, that the player is now in the
 * PLAYING state.
 */
package com.lansosdk.box;

/**
 * 内部Runnable，用于回调通知正在播放状态
 */
final class PlayingStateNotifier implements Runnable {
    private LSOAddAudioPlayer player;

    PlayingStateNotifier(LSOAddAudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.onStateChangedListener != null) {
            player.onStateChangedListener.onLanSongSDKTimeChanged(LSOStateType.PLAYING);
        }
    }
}
