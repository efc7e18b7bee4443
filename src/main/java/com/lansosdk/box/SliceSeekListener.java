/*
 * Handles seek completion for a SlicePlayer. A paused slice is paused again. Then a pending
 * seekRequested clears both flags and restarts playback; without one, seekDone records that the
 * seek finished.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.OnLSOPlayerSeekCompleteListener;
import com.lansosdk.videoplayer.VideoPlayer;

final class SliceSeekListener implements OnLSOPlayerSeekCompleteListener {
    private SlicePlayer slicePlayer;

    SliceSeekListener(SlicePlayer slicePlayer) {
        this.slicePlayer = slicePlayer;
    }

    @Override
    public final void onSeekComplete(VideoPlayer player) {
        if (this.slicePlayer.prepared.get()) {
            this.slicePlayer.player.pause();
        }

        if (this.slicePlayer.seekRequested.get()) {
            this.slicePlayer.seekRequested.set(false);
            this.slicePlayer.prepared.set(false);
            this.slicePlayer.player.start();

        } else {
            this.slicePlayer.seekDone = true;
        }
    }
}
