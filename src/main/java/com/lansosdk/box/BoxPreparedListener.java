/*
 * Finishes preparation for a BoxVideoPlayer. It records state 2 and the video size, replays a seek
 * requested too early, attaches a surface stored before open(), and then notifies the caller's
 * prepared listener.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.PlayerPreparedListener;
import com.lansosdk.videoplayer.VideoPlayer;

final class BoxPreparedListener implements PlayerPreparedListener {
    private BoxVideoPlayer box;

    BoxPreparedListener(BoxVideoPlayer box) {
        this.box = box;
    }

    @Override
    public final void onPrepared(VideoPlayer player) {
        this.box.state = 2;
        this.box.videoWidth = player.getVideoWidth();
        this.box.videoHeight = player.getVideoHeight();
        int startMSec = 0;
        this.box.ready = true;
        // A nonzero pending position means seekTo ran before preparation. Because state is now 2,
        // isPrepared() is true, so the seek reaches the player and seekTo resets the position to
        // 0.
        if (this.box.pendingSeekPosition != startMSec) {
            this.box.seekTo(this.box.pendingSeekPosition);
        }

        if (this.box.surface != null) {
            player.setSurface(this.box.surface);
        }

        if (this.box.userPreparedListener != null) {
            this.box.userPreparedListener.onPrepared(this.box.player);
        }

    }
}
