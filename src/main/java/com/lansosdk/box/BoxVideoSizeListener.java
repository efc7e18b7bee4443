/*
 * Copies the video size and sample aspect ratio into the owning BoxVideoPlayer whenever they
 * change. The values are read back from the player, not taken from the callback's arguments.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.OnLSOPlayerVideoSizeChangedListener;
import com.lansosdk.videoplayer.VideoPlayer;

final class BoxVideoSizeListener implements OnLSOPlayerVideoSizeChangedListener {
    private BoxVideoPlayer box;

    BoxVideoSizeListener(BoxVideoPlayer box) {
        this.box = box;
    }

    @Override
    public final void onVideoSizeChanged(VideoPlayer player, int width, int height, int sarNum, int sarDen) {
        this.box.videoWidth = player.getVideoWidth();
        this.box.videoHeight = player.getVideoHeight();
        this.box.sarNum = player.getVideoSarNum();
        this.box.sarDen = player.getVideoSarDen();
    }
}
