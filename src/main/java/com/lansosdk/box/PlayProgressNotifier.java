/*
 * Reports the player's current time and its percentage of the total duration to the play progress
 * listener, if one is set.
 */
package com.lansosdk.box;

/**
 * 内部Runnable，用于回调通知当前播放进度
 */
final class PlayProgressNotifier implements Runnable {
    private LSOAddAudioPlayer player;

    PlayProgressNotifier(LSOAddAudioPlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        if (player.playProgressListener != null) {
            // 3,000,000 of 12,000,000 us gives 25.
            int progress = (int) (player.currentTimeUs * 100 / player.durationUs);
            player.playProgressListener.onPlayProgress(player.currentTimeUs, progress);
        }
    }
}
