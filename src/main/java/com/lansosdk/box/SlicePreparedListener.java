/*
 * When preparation ends, starts the slice's player unless pause() ran during preparation. In that
 * case it pauses instead and keeps prepared true, so a later resume() or play() starts it.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.PlayerPreparedListener;
import com.lansosdk.videoplayer.VideoPlayer;

final class SlicePreparedListener implements PlayerPreparedListener {
    private SlicePlayer slicePlayer;

    SlicePreparedListener(SlicePlayer slicePlayer) {
        this.slicePlayer = slicePlayer;
    }

    @Override
    public final void onPrepared(VideoPlayer player) {
        if (!this.slicePlayer.prepared.get()) {
            this.slicePlayer.player.start();
        } else {
            this.slicePlayer.player.pause();
            this.slicePlayer.prepared.set(true);
        }

    }
}
