/*
 * Copies buffering progress from the underlying VideoPlayer into BoxVideoPlayer.bufferPercent,
 * which open() resets to 0 for each newly opened source.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.OnLSOPlayerBufferingUpdateListener;
import com.lansosdk.videoplayer.VideoPlayer;

final class BoxBufferingListener implements OnLSOPlayerBufferingUpdateListener {
    private BoxVideoPlayer box;

    BoxBufferingListener(BoxVideoPlayer box) {
        this.box = box;
    }

    @Override
    public final void onBufferingUpdate(VideoPlayer player, int percent) {
        this.box.bufferPercent = percent;
    }
}
