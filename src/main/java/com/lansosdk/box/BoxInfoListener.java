/*
 * Accepts every info event and returns true without using the code or extra value, so no info
 * event changes BoxVideoPlayer's state.
 */
package com.lansosdk.box;

import com.lansosdk.videoplayer.OnLSOPlayerInfoListener;
import com.lansosdk.videoplayer.VideoPlayer;

final class BoxInfoListener implements OnLSOPlayerInfoListener {
    private BoxVideoPlayer box;

    BoxInfoListener(BoxVideoPlayer box) {
        this.box = box;
    }

    @Override
    public final boolean onInfo(VideoPlayer player, int code, int extra) {
        return true;
    }
}
